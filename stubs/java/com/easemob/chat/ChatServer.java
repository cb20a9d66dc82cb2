/*
 * Stand-in for the Easemob chat service's servers, kept in memory in this process. The app's
 * API server stand-in registers the chat users and the doctors' groups here, as the real
 * back end does through the chat service's REST API. The SDK stand-ins (EMChatManager,
 * EMGroupManager) are its one client: the user signed in through EMChatManager.login.
 * acceptApplication, declineApplication and deliver are what a group owner or another member
 * does from their own device.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChatServer {
    private static final class Group {
        String id, name, owner;
        boolean membersOnly;
        final List<String> members = new ArrayList<String>();
        final Map<String, String> applications = new LinkedHashMap<String, String>();
    }

    private static final Map<String, String> passwords = new HashMap<String, String>();
    private static final Map<String, String> nicks = new HashMap<String, String>();
    private static final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    private static final Map<String, Map<String, EMConversation>> conversations =
            new HashMap<String, Map<String, EMConversation>>();

    private ChatServer() {
    }

    /** Forgets every user, group and message. */
    public static synchronized void reset() {
        passwords.clear();
        nicks.clear();
        groups.clear();
        conversations.clear();
    }

    public static synchronized void registerUser(String username, String password, String nick) {
        passwords.put(username, password);
        nicks.put(username, nick);
    }

    public static synchronized void createGroup(String groupId, String name, String owner, boolean membersOnly) {
        Group group = new Group();
        group.id = groupId;
        group.name = name;
        group.owner = owner;
        group.membersOnly = membersOnly;
        group.members.add(owner);
        groups.put(groupId, group);
    }

    public static synchronized void addMember(String groupId, String username) {
        Group group = groups.get(groupId);
        if (group != null && !group.members.contains(username)) {
            group.members.add(username);
        }
    }

    /** The group's members, owner first; empty for an unknown group. */
    public static synchronized List<String> getMembers(String groupId) {
        Group group = groups.get(groupId);
        return group == null ? new ArrayList<String>() : new ArrayList<String>(group.members);
    }

    /** The users whose applications to join the group wait for the owner's answer. */
    public static synchronized List<String> getApplicants(String groupId) {
        Group group = groups.get(groupId);
        return group == null ? new ArrayList<String>() : new ArrayList<String>(group.applications.keySet());
    }

    /** The owner accepts an application: the applicant becomes a member and is told. */
    public static void acceptApplication(String groupId, String applicant) {
        Group group;
        synchronized (ChatServer.class) {
            group = groups.get(groupId);
            if (group == null || group.applications.remove(applicant) == null) {
                return;
            }
            group.members.add(applicant);
        }
        EMGroupManager.getInstance().answered(applicant, group.id, group.name, group.owner, true, null);
    }

    /** The owner declines an application, with a reason the applicant is told. */
    public static void declineApplication(String groupId, String applicant, String reason) {
        Group group;
        synchronized (ChatServer.class) {
            group = groups.get(groupId);
            if (group == null || group.applications.remove(applicant) == null) {
                return;
            }
        }
        EMGroupManager.getInstance().answered(applicant, group.id, group.name, group.owner, false, reason);
    }

    /** A member sends a text into the group from their own device. */
    public static void deliver(String groupId, String from, String text) throws EaseMobException {
        post(new EMMessage(from, groupId, text));
    }

    static synchronized boolean checkPassword(String username, String password) {
        return password != null && password.equals(passwords.get(username));
    }

    static synchronized void setNick(String username, String nick) {
        nicks.put(username, nick);
    }

    static synchronized EMGroup group(String groupId) throws EaseMobException {
        Group group = groups.get(groupId);
        if (group == null) {
            throw new EaseMobException("group not found: " + groupId);
        }
        return new EMGroup(group.name, group.membersOnly);
    }

    static synchronized void apply(String groupId, String applicant, String reason) throws EaseMobException {
        Group group = groups.get(groupId);
        if (group == null) {
            throw new EaseMobException("group not found: " + groupId);
        }
        if (!group.members.contains(applicant)) {
            group.applications.put(applicant, reason);
        }
    }

    /** The user's conversation with a user or group, made when first asked for. */
    static synchronized EMConversation conversation(String user, String id) {
        Map<String, EMConversation> map = conversations(user);
        EMConversation conversation = map.get(id);
        if (conversation == null) {
            conversation = new EMConversation(groups.containsKey(id)
                    ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
            map.put(id, conversation);
        }
        return conversation;
    }

    static synchronized Map<String, EMConversation> conversations(String user) {
        Map<String, EMConversation> map = conversations.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, EMConversation>();
            conversations.put(user, map);
        }
        return map;
    }

    /**
     * Puts a group message into the conversation of every member. A public group takes a
     * message from anyone and makes the sender a member; a members-only group refuses others.
     */
    static void post(EMMessage message) throws EaseMobException {
        List<EMMessage> received = new ArrayList<EMMessage>();
        synchronized (ChatServer.class) {
            Group group = groups.get(message.getTo());
            if (group == null) {
                throw new EaseMobException("group not found: " + message.getTo());
            }
            if (!group.members.contains(message.getFrom())) {
                if (group.membersOnly) {
                    throw new EaseMobException("not a member of " + group.name);
                }
                group.members.add(message.getFrom());
            }
            conversation(message.getFrom(), group.id).add(message);
            for (String member : group.members) {
                if (!member.equals(message.getFrom())) {
                    EMMessage copy = message.copyFor();
                    conversation(member, group.id).add(copy);
                    if (member.equals(EMChatManager.getInstance().getCurrentUser())) {
                        received.add(copy);
                    }
                }
            }
        }
        for (EMMessage copy : received) {
            EMChatManager.getInstance().received(copy);
        }
    }
}
