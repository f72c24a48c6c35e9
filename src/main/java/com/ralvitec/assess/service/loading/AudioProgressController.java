/*
 * Binds an AudioPlayer it creates to a seek bar and two mm:ss time labels, and relays every
 * playback event to an optional PlaybackListener. The bar works in percent, with a max of 100 once
 * playback starts, so percentages become milliseconds as progress * duration / 100. A small state
 * machine (idle, seeking, playing) decides after a drag or seekTo whether playback resumes at once
 * or waits until onBufferUpdate shows the target is buffered. onComplete resets the views and
 * notifies the OnFinishListener before the PlaybackListener.
 */
package com.ralvitec.assess.service.loading;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.service.callback.OnFinishListener;
import com.ralvitec.assess.service.callback.PlaybackListener;
import com.ralvitec.assess.service.view.CustomSeekBar;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class AudioProgressController implements SeekBar.OnSeekBarChangeListener,
		PlaybackListener {

	private View view;
	private Context context;
	private AudioPlayer player;
	private CustomSeekBar seekBar;
	private TextView currentTimeView,totalTimeView;
	
	private PlaybackListener playbackListener;
	private OnFinishListener finishListener;
	
	/**
	 * bindViews must run before bindPlayer, because bindPlayer registers on the seek bar that
	 * bindViews finds.
	 */
	public AudioProgressController(Context context, View view){
		//初始状态为播放状态
		this.state = STATE_PLAYING;
		this.context = context;
		this.view = view;
		this.player = new AudioPlayer(context);
		this.bindViews();
		this.bindPlayer();
	}
	
	public void setPlaybackListener(PlaybackListener listener){
		this.playbackListener = listener;
	}
	
	public void setOnFinishListener(OnFinishListener listener){
		this.finishListener = listener;
	}
	
	/**
	 * A max of 0 keeps the bar empty until onStart raises it to 100.
	 */
	private void bindViews(){
		seekBar = (CustomSeekBar)view.findViewById(R.id.audio_progressbar);
		currentTimeView = (TextView)view.findViewById(R.id.audio_start_time);
		totalTimeView = (TextView)view.findViewById(R.id.audio_end_time);
		seekBar.setMax(0);
	}
	
	private void bindPlayer(){
		player.setPlaybackListener(this);
		seekBar.setOnSeekBarChangeListener(this);
	}
	
	public void load(String audioUrl){
		//当前的状态为播放状态
		state = STATE_PLAYING;
		
		if(player != null){
			player.load(audioUrl);
		}
	}
	
	public void play(){
		if(player != null){
			player.play();
		}
	}
	
	public void pause(){
		if(player != null){
			player.pause();
		}
	}

	public void stop(){
		// Only a player that is preparing or playing gets stopped. The views are reset in every case.
		if(player != null && player.getMediaPlayer() != null
                && (player.isPreparing() || player.getMediaPlayer().isPlaying())){
			player.stop();
        }
		resetProgressViews();
	}
	
	public void release(){
		if(player != null){
			player.release();
		}
	}
	
	/**
	 * Leaving the state idle means onBufferUpdate will not resume playback on its own.
	 */
	public void reset(){
		//当前的状态为暂停状态
		state = STATE_IDLE;
		pause();
	}
	
	/**
	 * Returns 0 while the player is preparing or gone, because duration is read only from a
	 * prepared player.
	 */
	public int getDuration(){
		if(player != null && player.getMediaPlayer() != null && !player.isPreparing()){
			return player.getMediaPlayer().getDuration();
		}else{
			return 0;
		}
	}
	
	/**
	 * Example: progress 25 on a 200000 ms track gives 25 * 200000 / 100 = 50000 ms, shown as
	 * 00:50. The UTC zone keeps the device time zone from shifting the value. Returns an empty
	 * string while preparing.
	 */
	public String getCurrentTimeText(){
		String startText = "";
		if(player != null && player.getMediaPlayer() != null && !player.isPreparing()){
			int position =  ( seekBar.getProgress() * player.getMediaPlayer().getDuration() / 100);
			SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			startText = formatter.format(position);
		}
		return startText;
	}
	
	private void resetProgressViews(){
		currentTimeView.setText("00:00");
		totalTimeView.setText("00:00");
		
		seekBar.setMax(0);
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
	}
	
	/**
	 * Position in milliseconds, set by dragging or by seekTo.
	 */
	private int seekPosition;

	//当前的状态
	private int state;
	//当前的状态为暂停状态
	private final int STATE_IDLE = 0;
	//当前的状态为拖动状态
	private final int STATE_SEEKING = 1;
	//当前的状态为播放状态
	private final int STATE_PLAYING = 2;

	/**
	 * Runs every time the player's play is called. A max of 100 matches the percentage that
	 * onProgress delivers, and the total label is filled only when the player is prepared.
	 */
	@Override
	public void onStart() {
		seekBar.setAllowScroll(true);
		seekBar.setMax(100);

		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		if(player != null && player.getMediaPlayer() != null && !player.isPreparing()){
			String totalText = formatter.format(player.getMediaPlayer().getDuration());
			totalTimeView.setText(totalText);
		}

		if(playbackListener != null){
			playbackListener.onStart();
		}
	}

	@Override
	public void onPause() {
		if(playbackListener != null){
			playbackListener.onPause();
		}
	}

	@Override
	public void onStop() {
		if(playbackListener != null){
			playbackListener.onStop();
		}
	}

	/**
	 * Also reached through the player's error path. Setting the state back to playing means later
	 * buffer updates no longer act on a seek, and scrolling stays off until the next onStart.
	 */
	@Override
	public void onComplete() {
		//当前的状态为播放状态
		state = STATE_PLAYING;

		seekBar.setAllowScroll(false);
		resetProgressViews();

		if(finishListener != null){
			finishListener.onFinish();
		}

		if(playbackListener != null){
			playbackListener.onComplete();
		}
	}

	/**
	 * Buffer progress is a percentage. It is written to the secondary progress first, so the
	 * checks below read the new value, and only the seeking state acts on it.
	 */
	@Override
	public void onBufferUpdate(int progress) {
		seekBar.setSecondaryProgress(progress);
		if(playbackListener != null){
			playbackListener.onBufferUpdate(progress);
		}

		//如果当前的状态为拖动状态,拖动的位置已经超过缓冲区的位置,同时缓冲进度已达到了终点,则播放完成，缓冲完成
		if(state==STATE_SEEKING
				&& player != null
				&& player.getMediaPlayer() != null
				&& seekPosition >= (seekBar.getSecondaryProgress() * player.getMediaPlayer().getDuration() / 100)
				&& !player.isPreparing()
				&& progress >= 100){
			// Example: duration 200000 ms and buffer 100 give a threshold of 100 * 200000 / 100 =
			// 200000 ms, so a seek to 200000 ms ends playback here.
			onComplete();
		}else if(state == STATE_SEEKING
                && player != null
                && player.getMediaPlayer() != null
                && seekPosition <  (seekBar.getSecondaryProgress() * player.getMediaPlayer().getDuration() / 100)
                && !player.isPreparing()
                && !player.getMediaPlayer().isPlaying()){
			//拖动位置未超过缓冲区位置，则让其继续播放
			state = STATE_PLAYING;
			// Example: buffer 50 on a 200000 ms track gives 100000 ms, so a paused player sought
			// to 60000 ms resumes here.
			player.play();
		}
	}

	/**
	 * On a standard SeekBar, setProgress also fires onProgressChanged with fromUser false, so
	 * seekPosition and the current-time label follow playback as well as dragging.
	 */
	@Override
	public void onProgress(int progress) {
		seekBar.setProgress(progress);
		if(playbackListener != null){
			playbackListener.onProgress(progress);
		}
	}

	/**
	 * fromUser is not checked, so drags and programmatic changes are handled alike. Example: 40 on
	 * a 150000 ms track gives seekPosition 60000 and the label 01:00.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
		if(player != null && player.getMediaPlayer() != null && !player.isPreparing()){
			seekPosition = ( ( progress *  player.getMediaPlayer().getDuration() ) / 100);
			SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			String startText = formatter.format(seekPosition);
			currentTimeView.setText(startText);
		}
	}

	/**
	 * Playback stays paused for the whole drag, and the idle state stops onBufferUpdate from
	 * resuming it.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		//设置当前播放器的状态为暂停
		state = STATE_IDLE;
		if(player != null && player.getMediaPlayer() != null){
			player.pause();
		}
	}

	/**
	 * mseconds is in milliseconds. A target inside the buffered range resumes playback at once;
	 * otherwise the state stays seeking until onBufferUpdate resumes or completes.
	 */
	public void seekTo(int mseconds){
		seekPosition = mseconds;

		seekPlayerTo(mseconds);
		//设置当前的状态为拖动状态
		state = STATE_SEEKING;

		if(player != null && player.getMediaPlayer() != null && !player.isPreparing()){
			if(mseconds < (seekBar.getSecondaryProgress() * player.getMediaPlayer().getDuration() / 100)){
				state = STATE_PLAYING;
				player.play();
			}
		}
	}

	/**
	 * Works like seekTo but uses the position computed during the drag. The parameter is the same
	 * bar as the field, since this listener is registered only on that bar.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		state = STATE_SEEKING;
		if(player != null && player.getMediaPlayer() != null && !player.isPreparing()){
			player.getMediaPlayer().seekTo(seekPosition);
			if(seekPosition < (seekBar.getSecondaryProgress() * player.getMediaPlayer().getDuration() / 100)){
				state = STATE_PLAYING;
				player.play();
			}
		}
	}

	/**
	 * Seeks without changing the state or restarting playback.
	 */
	public void seekPlayerTo(int mseconds){
		if(player != null && player.getMediaPlayer() != null && !player.isPreparing()){
			player.getMediaPlayer().seekTo(mseconds);
		}
	}
}
