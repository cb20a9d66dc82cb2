/*
 * Stand-in for EaseUI's constants (the EaseUI library is not served by any registry).
 * The app's Const extends it; the keys are those the chat screen reads from its arguments.
 */
package main.java.com.easemob.easeui;

public class EaseConstant {
    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
}
