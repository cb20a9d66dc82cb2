/*
 * Central table of server endpoint URLs, each built by appending a versioned path to MAIN_URL.
 * MAIN_URL comes from System.getProperty, so it and every URL derived from it are fixed when the
 * class is first initialized. The hanxindemo.main_url property must therefore be set before any of
 * these fields is first read; changing it later has no effect.
 */
package com.galvotia.hanxindemo.util;

/**
 * Holds only constants; every field is public static final String.
 */
public class ApiUriUtils {
	/**
	 * Not referenced by MAIN_URL or by any URL below, so changing it alone does not move the
	 * endpoints.
	 */
	public  static final String IP = "203.0.113.10";// 服务器Ip地址
	/**
	 * The paths below have no leading slash, so a custom value must end with "/": a value ending
	 * in ":18888" would give ":18888v1/user/signup" for REGISTER.
	 */
	public  final static String MAIN_URL = System.getProperty("hanxindemo.main_url", "https://203.0.113.10:18888/");// 总路径（HTTPS），系统属性 hanxindemo.main_url 可改
	public final static String REGISTER = MAIN_URL + "v1/user/signup";// 注册
	public final static String REGISTER_GET_CAPTCHA = MAIN_URL + "v1/user/get-captcha";// 注册获取验证码
	public  final static String LOGIN = MAIN_URL + "v1/user/login";// 登陆
	public  final static String LOGOUT = MAIN_URL + "v1/user/logout";// 退出登录
	public  final static String GET_CLASSIFY = MAIN_URL + "v1/post/get-post-meta";// 获取文章栏目
	public  final static String GET_POST_LIST = MAIN_URL + "v1/post/get-list";// 获取列表栏目
	public  final static String GET_POST_DETAIL = MAIN_URL + "v1/post/get-detail";// 获取文章详情页
	public  final static String GET_HOME_CLASSIFY = MAIN_URL + "v1/meta/get-list";// 获取主页四个广告栏目
	public  final static String ADVERTISING_LIST = MAIN_URL + "v1/ad/get-list";// 获取广告列表
	public  final static String GET_ASCRIPTION_LIST = MAIN_URL + "v1/ascription/get-list";// 获取第三人称
	public  final static String GET_DETAIL = MAIN_URL + "v1/user/get-detail";// 个人中心个人信息获取
	public  final static String UPDATE_DETAIL = MAIN_URL + "v1/user/update-detail";// 更新个人信息
	public  final static String GET_RESET_PASSWORD_CAPTCHA = MAIN_URL + "v1/user/get-reset-password-captcha";// 忘记密码获取验证码
	public  final static String MOBILE_RESET_PASSWORD = MAIN_URL + "v1/user/mobile-reset-password";// 更改密码
	public  final static String GET_DOWNTOWN_LIST = MAIN_URL + "v1/shop-area/get-downtown-list";//获取所有镇区列表
	public  final static String GET_HOSPITAL_LIST = MAIN_URL + "v1/ascription/get-hospital-list";//获取所有医院
	/**
	 * Despite the GET_ prefix and _LIST suffix, these three names map to the cancel, create and
	 * delete actions; the path after MAIN_URL is what the server receives.
	 */
	public  final static String GET_CANCEL_LIST = MAIN_URL + "v1/order/cancel";//取消订单
	public  final static String GET_CREATE_LIST = MAIN_URL + "v1/order/create";//创建订单
	public  final static String GET_DEL_LIST = MAIN_URL + "v1/order/del";//删除订单
	public  final static String GET_ORDER_LIST = MAIN_URL + "v1/order/get-list";//订单查询信息
	public  final static String GET_ORDER_DETAIL = MAIN_URL + "v1/order/get-detail";//订单详情查询信息
	public  final static String GET_ORDER_SIGN = MAIN_URL + "v1/order/sign";//签收订单
	public  final static String GET_PROVINCES_LIST = MAIN_URL + "v1/shop-area/get-provinces-list";//获取所有省份列表
	public  final static String COMMODITY_GET_LIST = MAIN_URL + "v1/commodity/get-list";//获取所有商品
	public  final static String COMMODITY_DETAIL = MAIN_URL + "v1/commodity/get-detail";//获取商品详情
	public  final static String COMMODITY_GET_META = MAIN_URL + "v1/commodity/get-meta";//获取商品分类
	public  final static String SEARCH_POST = MAIN_URL + "v1/post/search-post";//获取搜索列表	
	public  final static String GET_HOT_COMMODITY = MAIN_URL + "v1/commodity/get-hot-commodity";//热门商品
	public  final static String COMMODITY_SEARCH = MAIN_URL + "v1/commodity/search-commodity";//搜索商品
	public  final static String SHOP_CART_ADD = MAIN_URL + "v1/cart/add";//购物车添加
	public  final static String SHOP_CART_DEL = MAIN_URL + "v1/cart/del";//购物车删除
	public  final static String SHOP_CART_UPDATE= MAIN_URL + "v1/cart/update";//购物车修改
	/**
	 * Named GET_DETAIL, but it points at the cart's get-list path.
	 */
	public  final static String SHOP_CART_GET_DETAIL = MAIN_URL + "v1/cart/get-list";//购物车查询
	public  final static String ADDRESS_ADD_DEFAULT = MAIN_URL + "v1/receipt-information/add";//收货地址添加
	public  final static String ADDRESS_DEL_DETAIL = MAIN_URL + "v1/receipt-information/del";//收货地址删除
	public  final static String ADDRESS_UPDATE_DEFAULT = MAIN_URL + "v1/receipt-information/update";//收货地址修改
	public  final static String ADDRESS_SET_DEFAULT = MAIN_URL + "v1/receipt-information/set-default";//收货地址默认修改
	/**
	 * Like the cart entry above, this detail name targets a get-list path.
	 */
	public  final static String ADDRESS_GET_DETAIL = MAIN_URL + "v1/receipt-information/get-list";//收货地址查询
	public  final static String WEIXIN_QUERY_ORDER = MAIN_URL + "v1/order/weixin-query-order";//订单支付
	public  final static String COLLECT = MAIN_URL + "v1/collect";//文章收藏
	public  final static String COLLECT_LIST = MAIN_URL + "v1/collect/list";//查询收藏列表
	public  final static String GET_PUSH_LIST = MAIN_URL + "v1/push-list/get-list";//查询消息列表
	public  final static String DUE_DATE_ADD_EDC = MAIN_URL + "v1/due/add-edc";//生理时间修改
	public  final static String APPOINTMENT_RECORD = MAIN_URL + "v1/appointment-record/get-user-list";//获取用户预约记录列表
	public  final static String APPOINTMENT_RECORD_SEARCH = MAIN_URL + "v1/appointment-record/search";//获取预约详情
	public  final static String CANCEL_APPOINTMENT_RECORD = MAIN_URL + "v1/appointment-record/cancel";//取消预约
	public  final static String APPOINTMENT_RECORD_ADD = MAIN_URL + "v1/appointment-record/add";//新建预约记录
	//以下为环信关系绑定url
	public final static String GET_SEARCH_GROUP = MAIN_URL+"v1/user/search-group";//获取用户所在群
	/**
	 * Group endpoints sit under the v1/user prefix like the account calls, not under a separate
	 * group prefix.
	 */
	public final static String GROUP_DETAILS = MAIN_URL+"v1/user/get-group-detail";//获取群详情
	public final static String ADD_USER_TO_GROUP = MAIN_URL+"v1/user/add-user-to-group";//添加用户到群

}
