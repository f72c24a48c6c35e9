package com.ralvitec.assess.babypad.support2;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvitec.assess.babypad.network.HttpGetTask;
import com.ralvitec.assess.bean.babypadBean.ImTokenBean;
import com.ralvitec.assess.bean.babypadBean.SendMsgEvent;
import com.ralvitec.assess.common.config.ExamApiConfig;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.common.util.SpUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * 即时通讯管理者
 */
public class ChatManager {

	private static ChatManager instance;
	private Context context;
	private Handler mainHandler = new Handler();

	private boolean connected = false;

	public interface ConnectionListener {
		void onConnected();
	}

	/**
	 * 连接监听器
	 */
	public ConnectionListener listener;

	/**
	 * 获取实例
	 */
	public static ChatManager getInstance(Application context) {

		// Only the first call's Application is kept; later arguments are ignored.
		if (instance == null) {
			instance = new ChatManager(context);
		}

		return instance;
	}

	/**
	 * 构造函数
	 */
	private ChatManager(Application context) {
		this.context = context;
		// Clearing the stored token at creation makes the first connectWithToken fetch a fresh
		// one.
		SpUtils.put(context, "Token", null);
	}

	/**
	 * 初始化
	 */
	public void init() {

		// 连接状态监听
		RongIMClient
				.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {

					@Override
					public void onChanged(
							final ConnectionStatus connectionStatus) {

						Log.d("qzx", "connectionStatus=="
								+ connectionStatus);

						// Only these two states change the flag; other statuses keep the last
						// value.
						if (connectionStatus == ConnectionStatus.DISCONNECTED) {
							connected = false;
						} else if (connectionStatus == ConnectionStatus.CONNECTED) {
							connected = true;
						}

					}
				});

		registerMessageReceiver();
	}

	/**
	 * 断开连接
	 */
	public void disconnect() {
		RongIMClient.getInstance().disconnect();
	}

	/**
	 * 注册消息接收器
	 */
	private void registerMessageReceiver() {

		Log.d("qzx", "进入接收消息方法");

		RongIMClient
				.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
					/**
					 * 收到消息的处理
					 */
					@Override
					public boolean onReceived(io.rong.imlib.model.Message message, int i) {
						
						// Messages sent before AppConfig.startTime are only logged. The
						// rest set channelId and are dispatched.
						if (message.getSentTime() < AppConfig.startTime) {
							Log.d("wanghui", "接收到过时的信息");
						}else{
							// Each accepted message overwrites channelId, so sendMessage targets
							// the channel set by the latest one.
							AppConfig.channelId = message.getTargetId();
							final TextMessage textMessage = (TextMessage) message
									.getContent();
							// mainHandler is bound to the looper of the thread that created this
							// manager, so commands run there.
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									
									Log.v("qzx", "接收到的消息:::"
											+ textMessage.getContent());
									CommandHandler.handleCommand(textMessage
											.getContent());
								}
							});
						}
					
						return false;
					}
				});

	}

	/**
	 * 从服务器获取token
	 */
	public void fetchToken() {
		// what=1 is the only value tokenHandler acts on.
		new HttpGetTask(tokenHandler.obtainMessage(1),
				ExamApiConfig.TOKEN_URL)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * 使用token进行连接
	 */
	public void connectWithToken() {

		String token = SpUtils.get(context, "Token", null);

		// With no token, the fetch result re-enters this method through tokenHandler, so the
		// connect happens once the token arrives.
		if (token == null || token.trim().equals("")) {
			fetchToken();
			return;
		}

		Log.v("qzx", "********************token=***");

		RongIMClient.connect(token.trim(),
				new RongIMClient.ConnectCallback() {

					@Override
					public void onTokenIncorrect() {
						Log.v("qzx", "token失效：onTokenIncorrect()");
						SpUtils.put(context, "Token", null);
						connected = false;

						// A rejected token is cleared and refetched. The fetch, connect and reject
						// cycle repeats as long as the server's token is rejected.
						fetchToken();
					}

					@Override
					public void onSuccess(String userId) {
						Log.v("qzx", "融云链接成功！");
						connected = true;
						
						// Nothing needs to hear of the connect unless it set a listener.
						if (listener != null) {
							listener.onConnected();
						}
					}

					@Override
					public void onError(
							RongIMClient.ErrorCode errorCode) {
						Log.v("qzx", "融云链接失败！errorCode="
								+ errorCode);
						connected = false;
					}
				});

	}

	/**
	 * 令牌的处理
	 */
	Handler tokenHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {

				Gson gson = new Gson();

				if (msg.obj == null || msg.obj.toString().trim().equals("")) {
					return;
				}

				try {

					ImTokenBean bean = gson.fromJson(
							msg.obj.toString().trim(), ImTokenBean.class);

					// connectWithToken runs only if the response had a token.
					if (bean != null && bean.getToken() != null
							&& !bean.getToken().trim().equals("")) {
						SpUtils.put(context, "Token",
								bean.getToken().trim());

						connectWithToken();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 发送消息
	 * 
	 * @param content
	 *            消息内容
	 */
	public void sendMessage(final String content) {

		// Set before sending so the onError log shows this attempt's content.
		AppConfig.lastError = content;

		// When not connected, the content is only logged and no SendMsgEvent is posted.
		if (connected) {
			// 消息流
			RongIMClient
					.getInstance()
					.sendMessage(Conversation.ConversationType.PRIVATE,
							AppConfig.channelId,
							TextMessage.obtain(content),
							null,
							null,
							new RongIMClient.SendMessageCallback() {

								@Override
								public void onError(Integer arg0,
										RongIMClient.ErrorCode arg1) {

									Log.i("qzx", "errorCode=" + arg1);
									Log.d("qzx",
											"上次失败信息:"
													+ AppConfig.lastError);

									// vibrateEnabled is reset on both outcomes.
									AppConfig.vibrateEnabled = true;

									SendMsgEvent event = new SendMsgEvent();
									event.setIsSuccessed(false);
									EventBus.getDefault().post(event);
								}

								@Override
								public void onSuccess(Integer arg0) {

									AppConfig.vibrateEnabled = true;

									Log.v("qzx", "发送的消息:::" + content);

									SendMsgEvent event = new SendMsgEvent();
									event.setIsSuccessed(true);
									EventBus.getDefault().post(event);
								}
							}, null);
		} else {
			Log.v("qzx", "容云服务器连接失败");
		}

	}

	/**
	 * 设置连接监听器
	 */
	public void setListener(ConnectionListener listener) {
		this.listener = listener;
	}
}
