package com.ralvitec.assess.bean.babypadBean;

import android.os.Message;

/**
 * Base of the events posted on EventBus; the Message's what tells the command.
 */
public class BaseEvent {

	private Message msg;

	public Message getMsg() {
		return msg;
	}

	public void setMsg(Message msg) {
		this.msg = msg;
	}
}
