/*
 * Stand-in for the Easemob chat SDK: a text message in a conversation.
 */
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {
    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public boolean isDelivered;
    public boolean isAcked;
    boolean unread;
    private final String msgId;
    private final String from;
    private final String to;
    private final String text;
    private final long msgTime;
    private ChatType chatType = ChatType.GroupChat;

    EMMessage(String from, String to, String text) {
        this(UUID.randomUUID().toString(), from, to, text, System.currentTimeMillis());
    }

    private EMMessage(String msgId, String from, String to, String text, long msgTime) {
        this.msgId = msgId;
        this.from = from;
        this.to = to;
        this.text = text;
        this.msgTime = msgTime;
    }

    /** The same message as another member's conversation holds it: not read yet. */
    EMMessage copyFor() {
        EMMessage copy = new EMMessage(msgId, from, to, text, msgTime);
        copy.chatType = chatType;
        copy.unread = true;
        return copy;
    }

    /** A text message from the signed-in user to a user or group. */
    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(EMChatManager.getInstance().getCurrentUser(), to, content);
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }
}
