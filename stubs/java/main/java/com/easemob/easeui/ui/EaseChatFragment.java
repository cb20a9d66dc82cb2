/*
 * Stand-in for EaseUI's chat screen (the EaseUI library is not served by any registry).
 * Its arguments are "chatType" (2 for a group) and "userId" (the conversation: a user or
 * group id). It lists the conversation's messages from the chat SDK stand-in, each with the
 * sender's nick and avatar from EaseUI's user profile provider, and sends the text typed.
 * The listener hears of each message before it is sent, of taps on avatars, bubbles, the
 * title bar's group button and the extend menu, and is asked for a custom row provider.
 */
package main.java.com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import main.java.com.easemob.easeui.EaseConstant;
import main.java.com.easemob.easeui.R;
import main.java.com.easemob.easeui.controller.EaseUI;
import main.java.com.easemob.easeui.domain.EaseUser;
import main.java.com.easemob.easeui.widget.EaseTitleBar;
import main.java.com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class EaseChatFragment extends Fragment implements EMEventListener {
    /** The extend menu's one item: a picture. */
    public static final int ITEM_PICTURE = 1;

    protected EaseChatFragmentListener chatFragmentListener;
    protected int chatType;
    protected String toChatUsername;
    protected EMConversation conversation;
    protected EaseCustomChatRowProvider customChatRowProvider;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private BaseAdapter adapter;
    private EditText input;

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        this.chatFragmentListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ease_fragment_chat, container, false);
        chatType = getArguments().getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = getArguments().getString(EaseConstant.EXTRA_USER_ID);
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        if (chatFragmentListener != null) {
            // The provider is asked for once and kept, but this stub always draws the standard
            // rows, unlike EaseUI, which builds rows of the provider's own kinds.
            customChatRowProvider = chatFragmentListener.onSetCustomChatRowProvider();
        }

        EaseTitleBar titleBar = (EaseTitleBar) view.findViewById(R.id.ease_chat_title);
        titleBar.setVisibility(View.VISIBLE, View.GONE, chatType == EaseConstant.CHATTYPE_GROUP ? View.VISIBLE : View.GONE);
        titleBar.setTitle(title());
        titleBar.setLeftImageResource(R.mipmap.ease_back);
        titleBar.setRightImageResource(R.mipmap.ease_group_detail);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onEnterToChatDetails();
                }
            }
        });

        input = (EditText) view.findViewById(R.id.ease_chat_input);
        view.findViewById(R.id.ease_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    sendText(text);
                }
            }
        });
        view.findViewById(R.id.ease_chat_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This stub's extend menu has only the picture item. When no listener takes the
                // tap, a toast says pictures cannot be sent yet, unlike EaseUI, which has several
                // items and picks and sends a picture itself.
                if (chatFragmentListener == null || !chatFragmentListener.onExtendMenuItemClick(ITEM_PICTURE, v)) {
                    Toast.makeText(getActivity(), "暂不支持发送图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        adapter = new MessageAdapter();
        ((ListView) view.findViewById(R.id.ease_chat_list)).setAdapter(adapter);
        return view;
    }

    /** The group's name for a group chat, else the user's name. */
    private String title() {
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            try {
                return EMGroupManager.getInstance().getGroupFromServer(toChatUsername).getGroupName();
            } catch (EaseMobException e) {
                return toChatUsername;
            }
        }
        return toChatUsername;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
        refresh();
    }

    @Override
    public void onPause() {
        EMChatManager.getInstance().unregisterEventListener(this);
        super.onPause();
    }

    /** A new message of this conversation is shown at once. */
    @Override
    public void onEvent(EMNotifierEvent event) {
        EMMessage message = (EMMessage) event.getData();
        String id = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
        if (toChatUsername.equals(id) && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    private void refresh() {
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        conversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();
    }

    protected void sendText(String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        message.setChatType(chatType == EaseConstant.CHATTYPE_GROUP ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        if (chatFragmentListener != null) {
            chatFragmentListener.onSetMessageAttributes(message);
        }
        // Here the typed text is cleared and the list refreshed only after the send succeeds. A
        // failed send keeps the text and shows a toast. EaseUI instead adds the message to the
        // list at once, while it is still sending.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                input.setText("");
                refresh();
            }

            @Override
            public void onError(int code, String error) {
                Toast.makeText(getActivity(), "发送失败：" + error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public void onBackPressed() {
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.ease_row_message, parent, false);
            }
            final EMMessage message = messages.get(position);
            EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
            EaseUser user = provider == null ? null : provider.getUser(message.getFrom());
            ((TextView) convertView.findViewById(R.id.ease_row_nick)).setText(user == null ? message.getFrom() : user.getNick());
            ImageView avatar = (ImageView) convertView.findViewById(R.id.ease_row_avatar);
            if (user != null && user.getAvatar() != null && !user.getAvatar().isEmpty() && ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(user.getAvatar(), avatar);
            }
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatFragmentListener != null) {
                        chatFragmentListener.onAvatarClick(message.getFrom());
                    }
                }
            });
            TextView bubble = (TextView) convertView.findViewById(R.id.ease_row_bubble);
            bubble.setText(message.getText());
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatFragmentListener != null) {
                        chatFragmentListener.onMessageBubbleClick(message);
                    }
                }
            });
            bubble.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (chatFragmentListener != null) {
                        chatFragmentListener.onMessageBubbleLongClick(message);
                    }
                    return true;
                }
            });
            return convertView;
        }
    }

    public interface EaseChatFragmentListener {
        /** Called before each message is sent, to add attributes to it. */
        void onSetMessageAttributes(EMMessage message);

        /** The title bar's group button was tapped. */
        void onEnterToChatDetails();

        void onAvatarClick(String username);

        /** A bubble was tapped; true if the listener handled it. */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /** An extend menu item was tapped; true if the listener handled it. */
        boolean onExtendMenuItemClick(int itemId, View view);

        /** Asked once for a provider of custom rows; null for the standard rows. */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }
}
