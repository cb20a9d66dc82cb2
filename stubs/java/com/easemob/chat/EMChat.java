/*
 * Stand-in for the Easemob chat SDK's entry point.
 */
package com.easemob.chat;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    public static EMChat getInstance() {
        return INSTANCE;
    }

    /**
     * The app tells the SDK that its screens are ready for messages. The in-process service
     * holds nothing back until then: a message reaches the listeners as it arrives.
     */
    public void setAppInited() {
    }
}
