/*
 * Stand-in for the Easemob chat SDK's chat manager: signs one user in to the in-process
 * ChatServer, keeps that user's conversations and tells the registered listeners of the
 * connection and of each message that arrives.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sign-in checks the passwords that ChatServer holds in this process, and conversations come from
 * ChatServer's tables. The real SDK signs in to the chat service over the network instead.
 */
public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();
    private final EMChatOptions options = new EMChatOptions();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners =
            new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Signs in on a worker thread; on success the connection listeners hear onConnected. */
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread() {
            @Override
            public void run() {
                if (!ChatServer.checkPassword(username, password)) {
                    callback.onError(-1005, "invalid user or password");
                    return;
                }
                currentUser = username;
                callback.onSuccess();
                for (EMConnectionListener listener : connectionListeners()) {
                    listener.onConnected();
                }
            }
        }.start();
    }

    public void logout(EMCallBack callback) {
        // Logging out only forgets the user name here. The real SDK also closes its connection to
        // the chat service.
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The signed-in user's name, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    /** A listener added while signed in hears onConnected at once. */
    public void addConnectionListener(EMConnectionListener listener) {
        synchronized (connectionListeners) {
            connectionListeners.add(listener);
        }
        if (isConnected()) {
            listener.onConnected();
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        synchronized (connectionListeners) {
            connectionListeners.remove(listener);
        }
    }

    private List<EMConnectionListener> connectionListeners() {
        synchronized (connectionListeners) {
            return new ArrayList<EMConnectionListener>(connectionListeners);
        }
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg";
    }

    public String getAckMessageBroadcastAction() {
        return "easemob.ackmsg";
    }

    public String getDeliveryAckMessageBroadcastAction() {
        return "easemob.deliverymsg";
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    public EMConversation getConversation(String id) {
        return ChatServer.conversation(String.valueOf(currentUser), id);
    }

    public Map<String, EMConversation> getAllConversations() {
        synchronized (ChatServer.class) {
            return new LinkedHashMap<String, EMConversation>(ChatServer.conversations(String.valueOf(currentUser)));
        }
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation conversation : getAllConversations().values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Sends a message to its group; the callback hears whether the chat service took it. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        if (currentUser == null) {
            callback.onError(-1001, "not signed in");
            return;
        }
        try {
            ChatServer.post(message);
            callback.onSuccess();
        } catch (EaseMobException e) {
            callback.onError(-1, e.getMessage());
        }
    }

    public boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) {
            return false;
        }
        ChatServer.setNick(currentUser, nick);
        return true;
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        synchronized (eventListeners) {
            eventListeners.put(listener, Arrays.asList(events));
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (eventListeners) {
            eventListeners.remove(listener);
        }
    }

    /** A message from another member has reached the signed-in user's conversation. */
    void received(EMMessage message) {
        List<EMEventListener> listeners = new ArrayList<EMEventListener>();
        synchronized (eventListeners) {
            for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : eventListeners.entrySet()) {
                if (entry.getValue().contains(EMNotifierEvent.Event.EventNewMessage)) {
                    listeners.add(entry.getKey());
                }
            }
        }
        for (EMEventListener listener : listeners) {
            listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
        }
    }
}
