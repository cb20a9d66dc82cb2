/*
 * Stand-in for ShareSDK: the name of the WechatFavorite platform.
 */
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {
    public static final String NAME = "WechatFavorite";
}
