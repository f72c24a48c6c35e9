package com.ralvitec.assess.service.callback;

/**
 * Playback events sent by AudioPlayer. Progress and buffer values are percentages from 0 to 100.
 */
public interface PlaybackListener {

	/**
	 * 开始
	 */
	public void onStart();

	/**
	 * 播放暂停的通知
	 */
	public void onPause();

	/**
	 * 播放停止的通知
	 */
	public void onStop();

	/**
	 * 播放完毕的通知
	 */
	public void onComplete();

	/**
	 * 播放进度告知
	 * @param progress
	 */
	public void onProgress(int progress);

	/**
	 * 缓冲区进度告知
	 * @param progress
	 */
	public void onBufferUpdate(int progress);
	
}
