/*
 * Shared constants for the app, layered on EaseConstant so code can reach the inherited constants
 * and these through one class. For the String fields, the stored value is what matters, not the
 * field name, since they serve as keys or markers. The int fields are screen and request codes.
 * Every int value here is distinct, so a new code needs an unused number.
 */
package com.galvotia.hanxindemo.util;

import main.java.com.easemob.easeui.EaseConstant;

public class Const extends EaseConstant{

    public static final String PERSONAL_NAME = "personal_name";// 昵称
    public static final String PERSONAL_SEX = "personal_sex";// 性别
    public static final String PERSONAL_JOB = "personal_job";// 职务
    public static final String PERSONAL_AGE = "personal_age";// 年龄
    public static final String PERSONAL_NOTE = "personal_note";// 个性签名
    public static final String PERSONAL_IMG = "personal_img";// 头像
    public static final String UID = "uid";//用户ID
    /**
     * Values do not always follow the field names: PERSONAL_MOBILE is "mobile", and the ID fields
     * below drop the personal_ prefix, so match on the string value.
     */
    public static final String PERSONAL_MOBILE = "mobile";//手机号码
    public static final String DAYS_MENSTRUAL_PERIOD = "days_menstrual_period";
    public static final String DUE_DATE = "due_date";//预产期
    public static final String LAST_MENSTRUAL_PERIOD = "last_menstrual_period";
    public static final String PERSONAL_DEPARTMENT_ID = "department_id";//所在医院科室
    public static final String PERSONAL_HOSPITAL_ID = "hospital_id";//所在医院
    public static final String PERSONAL_APPOINTMENT_DATA = "appointment_data";//预约时间
    public static final String PERSONAL_CITY_ID = "city_id";//所在市
    public static final String PERSONAL_AREA_ID = "area_id";//所在区
    public static final String AUTH_KEY = "auth_key";//auth_key
    public static final String SHOPPINGCARTSIZE = "ShoppingCartSize";//首页要用到的购物车数量更新SP

    public static final String ISLOGIN = "isLogin";


    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";

    /**
     * Most five-digit codes group by their middle digits: 101xx main, 102xx home, 103xx message,
     * 104xx store, 105xx personal. REGISTER (1006) and MESSAGE (103) sit outside this scheme.
     */
    public static final int MAIN_SET_DUE_DATE = 10101;//预产期设置信息跳转界面
    public static final int SEARCH = 10102;//搜索
    public static final int REGISTER = 1006;//用户注册页面

    public static final int HOME_ADVERTISING_LIST = 10201;//首页-文章
    public static final int HOME_HEALTH = 10202;//首页-健康知识
    public static final int HOME_VIDEO = 10203;//首页-视频
    public static final int HOME_CONSULT = 10204;//首页-咨询
    public static final int HOME_SUBSCRIBE = 10205;//首页-预约挂号
    public static final int HOME_CALDROIF = 10206;//首页-预产期计算器

    public static final int MESSAGE = 103;//消息

    public static final int MESSAGE_DUE = 10301;
    public static final int MESSAGE_DUE_WEB = 10302;//点击预产期预约挂号跳转到网页

    public static final int PERSONAL_ABOUT = 10501;//关于我们
    public static final int PERSONAL_EDIT_DATA = 10502;//编辑个人资料
    public static final int PERSONAL_ACCOUNT = 10503;//账号管理
    public static final int PERSONAL_SHOPPING_LIST = 10504;//购物清单
    public static final int PERSONAL_COLLECT = 10505;//收藏
    /**
     * PERSONAL_COLLECT1 to 3 use 10551–10553, outside the 10501–10508 run of the other personal
     * codes.
     */
    public static final int PERSONAL_COLLECT1 = 10551;//收藏
    public static final int PERSONAL_COLLECT2 = 10552;//收藏
    public static final int PERSONAL_COLLECT3 = 10553;//收藏
    public static final int PERSONAL_PROGRESS = 10506;//预约进度
    public static final int PERSONAL_EDIT_PASSWORD = 10507;//修改密码
    public static final int PERSONAL_DISCLAIMER = 10508;//免责声明

    public static final int STORE_ADVERTISING_LIST = 10401;//商城-广告
    public static final int STORE_ORDER_LIST = 10402;//商城-商品订单列表
    public static final int STORE_GOODS_DETAILS = 10403;//商城-商品列表内容
    public static final int STORE_GOODS_SHOPPING_CART = 10404;//商城-购物车
    public static final int STORE_SELECT_ADDRESS = 10405;//商城-选择地址
    public static final int STORE_ADD_ADDRESS = 10406;//商城-新增地址



    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    public static final String CHAT_ROBOT = "item_robots";
    /**
     * ACTION_GROUP_CHANAGED's value is spelled "changed", but the ACCEPT and DECLINED values use
     * "chanaged", so code should compare against these constants rather than retyped strings.
     */
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String ACTION_GROUP_CHANAGED_ACCEPT = "action_group_chanaged_accept";
    public static final String ACTION_GROUP_CHANAGED_DECLINED = "action_group_chanaged_declined";
    public static final String HISTORY = "history";
    public static final String WECHAT_SEND = "wechat_send";

    //通联接口  头标签
    public static final String SPLIT = "\u534d"; //分割符  
    /**
     * SPLIT above is a single Unicode escape and so a one-character string, while SOCKET_U is
     * three characters long.
     */
    public static final String SOCKET_U = "<!>"; //分割符  

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
}
