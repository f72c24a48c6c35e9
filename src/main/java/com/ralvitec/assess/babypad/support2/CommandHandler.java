/*
 * Parses JSON command strings with the shared Gson and republishes each recognised command on the
 * default greenrobot EventBus. Each command goes out as a CommandEvent carrying the parsed bean
 * and an android Message whose what code marks the command. The bean's type field picks the post
 * method. accepting is a one-shot gate: type 4 commands are forwarded once, and then not again
 * until a command of another type is handled. Unknown types and input that fails to parse are
 * dropped after logging.
 */
package com.ralvitec.assess.babypad.support2;

import android.os.Message;
import android.util.Log;

import com.ralvitec.assess.bean.babypadBean.CommandBean;
import com.ralvitec.assess.bean.babypadBean.CommandEvent;
import com.google.gson.JsonSyntaxException;

public class CommandHandler {

	static long lastTime = 0L;
	/**
	 * Starts true, so the first type 4 command is forwarded. postCommand0 clears it, and any non-4
	 * command sets it again.
	 */
	static boolean accepting = true;
	
	public static void handleCommand(String message) {
		Log.d("devq","HandleCommandUtils: 接收到教师端的消息："+message);
		Log.d("devkm","HandleCommandUtils: ok******接收到教师端的消息："+message);
		try {
			CommandBean commandBean = GsonUtils.gson.fromJson(message, CommandBean.class);
			// Every non-4 type re-opens the gate, including types such as 3 that are not posted at
			// all. The input sequence 4, 4, 0, 4 therefore posts what codes 0, 4, 0.
			if (commandBean.type != 4) {
				accepting = true;
			}
			// Incoming types map to what codes as 0→4, 2→5, 4→0, 7→1, 8→2, 10→6, 11→7, 12→8.
			// Subscribers must switch on what, not on the original type.
			switch (commandBean.type) {
				case 0:
					postCommand4(commandBean);
					break;
				case 2:
					postCommand5(commandBean);
					break;
				case 4:
					postCommand0(commandBean);
					break;
				case 7:
					postCommand1(commandBean);
					break;
				case 8:
					postCommand2(commandBean);
					break;
				case 10:
					postCommand6(commandBean);
					break;
				case 11:
					postCommand7(commandBean);
					break;
				case 12:
					postCommand8(commandBean);
					break;
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private static void postCommand8(CommandBean commandBean) {
		// Each post method builds a new event and Message per call, so subscribers never share
		// one. The number in a method's name is the what code it sends, not the incoming type.
		CommandEvent commandEvent = new CommandEvent();
		Message msg = new Message();
		msg.what =8;
		commandEvent.setMsg(msg);
		commandEvent.setCommandBean(commandBean);
		de.greenrobot.event.EventBus.getDefault().post(commandEvent);
	}

	private static void postCommand7(CommandBean commandBean) {
		CommandEvent commandEvent = new CommandEvent();
		Message msg = new Message();
		msg.what =7;
		commandEvent.setMsg(msg);
		commandEvent.setCommandBean(commandBean);
		de.greenrobot.event.EventBus.getDefault().post(commandEvent);
	}

	private static void postCommand6(CommandBean commandBean) {
		CommandEvent commandEvent = new CommandEvent();
		Message msg = new Message();
		msg.what =6;
		commandEvent.setMsg(msg);
		commandEvent.setCommandBean(commandBean);
		de.greenrobot.event.EventBus.getDefault().post(commandEvent);
	}
	
	private static void postCommand5(CommandBean commandBean) {
		CommandEvent commandEvent = new CommandEvent();
		Message msg = new Message();
		msg.what =5;
		commandEvent.setMsg(msg);
		commandEvent.setCommandBean(commandBean);
		de.greenrobot.event.EventBus.getDefault().post(commandEvent);
	}

	private static void postCommand4(CommandBean commandBean) {
		CommandEvent commandEvent = new CommandEvent();
		Message msg = new Message();
		msg.what =4;
		commandEvent.setMsg(msg);
		commandEvent.setCommandBean(commandBean);
		Log.d("devq","msg.what=="+commandEvent.getMsg().what);
		de.greenrobot.event.EventBus.getDefault().post(commandEvent);
	}

	private static void postCommand3(CommandBean commandBean) {
		CommandEvent commandEvent = new CommandEvent();
		Message msg = new Message();
		msg.what =3;
		commandEvent.setMsg(msg);
		commandEvent.setCommandBean(commandBean);
		de.greenrobot.event.EventBus.getDefault().post(commandEvent);
	}

	// 在下一条非4类型命令到来前只转发一次
	private synchronized static void postCommand0(CommandBean commandBean) {
		// The check and the clear happen inside one synchronized method, so two callers here
		// cannot both see true and both post.
		if (accepting) {
			accepting = false;
			CommandEvent commandEvent = new CommandEvent();
			Message msg = new Message();
			msg.what = 0;
			commandEvent.setMsg(msg);
			commandEvent.setCommandBean(commandBean);
			de.greenrobot.event.EventBus.getDefault().post(commandEvent);
		}
	}

	private static void postCommand2(CommandBean commandBean) {
		CommandEvent commandEvent = new CommandEvent();
		Message msg = new Message();
		msg.what =2;
		commandEvent.setMsg(msg);
		commandEvent.setCommandBean(commandBean);
		de.greenrobot.event.EventBus.getDefault().post(commandEvent);
	}

	private static void postCommand1(CommandBean commandBean) {
		CommandEvent commandEvent = new CommandEvent();
		Message msg = new Message();
		msg.what =1;
		commandEvent.setMsg(msg);
		commandEvent.setCommandBean(commandBean);
		de.greenrobot.event.EventBus.getDefault().post(commandEvent);
	}

}
