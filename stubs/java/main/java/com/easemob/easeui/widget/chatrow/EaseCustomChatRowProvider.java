/*
 * Stand-in for EaseUI's custom chat row provider: the chat screen's hook for rows of its own kinds.
 */
package main.java.com.easemob.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
