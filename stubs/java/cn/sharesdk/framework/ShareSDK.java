/*
 * Stand-in for ShareSDK (not served by any registry): hands out the share platforms by name.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static boolean started;

    public static void initSDK(Context context) {
        started = true;
    }

    public static void stopSDK() {
        started = false;
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }

    static boolean isStarted() {
        return started;
    }
}
