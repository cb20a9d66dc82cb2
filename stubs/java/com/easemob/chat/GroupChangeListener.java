/*
 * Stand-in for the Easemob chat SDK: told when a group owner answers the user's application.
 */
package com.easemob.chat;

public interface GroupChangeListener {
    void onApplicationAccept(String groupId, String groupName, String accepter);

    void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);
}
