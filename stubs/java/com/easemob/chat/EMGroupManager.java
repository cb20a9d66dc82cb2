/*
 * Stand-in for the Easemob chat SDK's group manager: asks the in-process ChatServer about
 * groups for the signed-in user and tells the group listeners how the owners answered.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();
    private final List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        return ChatServer.group(groupId);
    }

    /** Sends the signed-in user's application to the owner of a members-only group. */
    public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not signed in");
        }
        ChatServer.apply(groupId, user, reason);
    }

    /** Makes the signed-in user a member of a public group; a members-only group takes applications only. */
    public void joinGroup(String groupId) throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null || ChatServer.group(groupId).isMembersOnly()) {
            throw new EaseMobException("cannot join " + groupId);
        }
        ChatServer.addMember(groupId, user);
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /** An owner answered an application; the listeners hear of it if it was the signed-in user's. */
    void answered(String applicant, String groupId, String groupName, String owner, boolean accepted, String reason) {
        if (!applicant.equals(EMChatManager.getInstance().getCurrentUser())) {
            return;
        }
        List<GroupChangeListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<GroupChangeListener>(listeners);
        }
        for (GroupChangeListener listener : copy) {
            if (accepted) {
                listener.onApplicationAccept(groupId, groupName, owner);
            } else {
                listener.onApplicationDeclined(groupId, groupName, owner, reason);
            }
        }
    }
}
