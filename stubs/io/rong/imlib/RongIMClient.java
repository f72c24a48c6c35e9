/*
 * Stand-in for RongCloud IM's client (io.rong.imlib.RongIMClient), which is not served on Maven
 * Central. There is no IM server here: connect accepts any non-empty token, messages the app sends
 * are kept in sent() in order, and a test or the start plays the other side (the teacher's app)
 * with receive(), which hands a message to the app's receive listener as the real client would,
 * and only once connect has succeeded.
 */
package io.rong.imlib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class RongIMClient {

    public enum ErrorCode { NOT_CONNECTED }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, DISCONNECTED }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {
        public abstract void onError(Integer messageId, ErrorCode errorCode);

        public abstract void onSuccess(Integer messageId);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static ConnectionStatusListener statusListener;
    private static OnReceiveMessageListener receiveListener;
    private static volatile String userId;
    private static final List<Message> SENT = new CopyOnWriteArrayList<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** The token names the user; an empty one is refused. */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        if (token == null || token.trim().isEmpty()) {
            callback.onTokenIncorrect();
            return INSTANCE;
        }
        userId = token.trim();
        changed(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        callback.onSuccess(userId);
        return INSTANCE;
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, SendMessageCallback callback,
                            ResultCallback<Message> resultCallback) {
        if (userId == null) {
            if (callback != null) {
                callback.onError(-1, ErrorCode.NOT_CONNECTED);
            }
            return;
        }
        Message message = new Message(targetId, content, System.currentTimeMillis());
        SENT.add(message);
        if (callback != null) {
            callback.onSuccess(SENT.size());
        }
        if (resultCallback != null) {
            resultCallback.onSuccess(message);
        }
    }

    public void disconnect() {
        userId = null;
        changed(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        disconnect();
    }

    /** The other side sends a text message to this client; false if it is not connected or nobody listens. */
    public static boolean receive(String fromId, String text) {
        OnReceiveMessageListener listener = receiveListener;
        if (listener == null || userId == null) {
            return false;
        }
        listener.onReceived(new Message(fromId, TextMessage.obtain(text), System.currentTimeMillis()), 0);
        return true;
    }

    /** The messages this client sent, oldest first. */
    public static List<Message> sent() {
        return SENT;
    }

    private static void changed(ConnectionStatusListener.ConnectionStatus status) {
        if (statusListener != null) {
            statusListener.onChanged(status);
        }
    }
}
