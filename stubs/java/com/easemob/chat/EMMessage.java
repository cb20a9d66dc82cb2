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
    private ChatType chatType = ChatType.GroupChat;

    EMMessage(String from, String to, String text) {
        this(UUID.randomUUID().toString(), from, to, text);
    }

    private EMMessage(String msgId, String from, String to, String text) {
        this.msgId = msgId;
        this.from = from;
        this.to = to;
        this.text = text;
    }

    /** The same message as another member's conversation holds it: not read yet. */
    EMMessage copyFor() {
        EMMessage copy = new EMMessage(msgId, from, to, text);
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

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }
}
