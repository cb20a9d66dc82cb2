/*
 * Stand-in for the Easemob chat SDK's entry point.
 */
package com.easemob.chat;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();
    private volatile boolean appInited;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    /** The app tells the SDK that its screens are ready for messages. */
    public void setAppInited() {
        appInited = true;
    }

    public boolean isAppInited() {
        return appInited;
    }
}
