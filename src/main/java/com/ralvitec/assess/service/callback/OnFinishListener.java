/*
 * Single-method callback that AudioProgressController calls from its completion handling.
 */
package com.ralvitec.assess.service.callback;

public interface OnFinishListener {

	/**
	 * 播放完毕的通知
	 */
	public void onFinish();
}
