/*
 * Stand-in for EaseUI's chat screen (the EaseUI library is not served by any registry).
 * Its arguments are "chatType" and "userId" (the conversation: a user or group id).
 */
package main.java.com.easemob.easeui.ui;

import android.support.v4.app.Fragment;
import android.view.View;

import com.easemob.chat.EMMessage;

import main.java.com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class EaseChatFragment extends Fragment {
    protected EaseChatFragmentListener chatFragmentListener;

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        this.chatFragmentListener = listener;
    }

    public void onBackPressed() {
    }

    public interface EaseChatFragmentListener {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }
}
