/*
 * Wraps one MediaPlayer for streamed audio and reports its life cycle to a single
 * PlaybackListener. load resets the player and prepares it asynchronously; onPrepared then starts
 * playback and hands progressHandler to the HandlerTimer, and the handler turns the position into
 * a percentage for onProgress. The preparing flag, shared by every public method, decides whether
 * play, pause, stop and the progress poll touch the player. Completion and errors both go through
 * stop, and errors also show a toast and reset the player.
 */
package com.ralvitec.assess.service.loading;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.R;
import com.ralvitec.assess.service.callback.PlaybackListener;
import com.ralvitec.assess.service.toast.HandlerTimer;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener{

	private MediaPlayer mediaPlayer;
	private Context context;
	private HandlerTimer progressTimer;
	private boolean preparing = false;
	private PlaybackListener listener;
	
	/**
	 * If creating or configuring the MediaPlayer throws, the exception is only logged; when the
	 * constructor itself throws, mediaPlayer stays null, and load, play, pause, stop and release
	 * check for that.
	 */
	public AudioPlayer(Context context){
		this.context = context;
		progressTimer = new HandlerTimer();
		try {
            mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
			Log.e("mediaPlayer", "error", e);
		}
	}
	
	public void setPlaybackListener(PlaybackListener listener){
		this.listener = listener;
	}
	
	public MediaPlayer getMediaPlayer(){
		return this.mediaPlayer;
	}
	
	public boolean isPreparing(){
		return preparing;
	}
	
	/**
	 * 加载音频资源到播放器，并准备播放
	 * @param audioUrl
	 */
	public void load(String audioUrl){
		// preparing is set before reset, so play, pause and the progress poll leave the player
		// alone until onPrepared clears the flag. stop resets it instead, so onPrepared never comes.
		try {
			if (mediaPlayer != null) {
				preparing = true;
                mediaPlayer.reset();
				mediaPlayer.setDataSource(audioUrl);
                mediaPlayer.prepareAsync();
            }
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			handleError();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			handleError();
		} catch (IOException e) {
			e.printStackTrace();
			handleError();
		}
	}
	
	/**
	 * 播放音频
	 */
	public void play(){
		if(mediaPlayer != null){
            if(!isPreparing()){
                if(mediaPlayer.isPlaying() == false){
                    mediaPlayer.start();
                }
            }
		}
		// onStart is sent even when start was skipped because the player was preparing or already
		// playing.
		if(listener != null){
			listener.onStart();
		}
	}
	
	/**
	 * 暂停播放音频
	 */
	public void pause(){
		if(mediaPlayer != null){
            if(!isPreparing()) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
		}

		if(listener != null){
			listener.onPause();
		}
	}
	
	/**
	 * 停止播放音频
	 */
	public void stop(){
		// The timer is stopped first so that no progress poll runs after this call.
		if(progressTimer != null){
			progressTimer.stop();
		}

		if(mediaPlayer != null){
            if(isPreparing()) {
                mediaPlayer.reset();
            } else {
                if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
                }
            }
        }

		if(listener != null){
			listener.onStop();
		}
	}

	/**
	 * 释放播放器
	 */
	public void release(){
		// stop runs first so the timer halts and the listener gets onStop. Nulling the field
		// afterwards makes the null-checked methods skip the player from then on.
		stop();
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	/**
	 * The default Handler constructor binds this handler to the Looper of the thread that builds
	 * the AudioPlayer. Multiplying by 100 before dividing keeps integer precision: 30000 ms into a
	 * 120000 ms track gives 3000000 / 120000 = 25. The zero-duration check avoids a division by
	 * zero.
	 */
	private Handler progressHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

            if(listener != null){
                if(!isPreparing() && mediaPlayer != null && mediaPlayer.getDuration() != 0){
                    int position = mediaPlayer.getCurrentPosition()*100;
                    int duration = mediaPlayer.getDuration();
                    int progress = position/duration;
                    listener.onProgress(progress);
                }
            }
		}
	};
	
	
	/**
	 * preparing must be cleared before play is called, or play would skip start. play then sends
	 * onStart before the progress timer begins.
	 */
	@Override
	public void onPrepared(MediaPlayer arg0) {
		preparing = false;
		play();
		progressTimer.start(progressHandler);
	}
	
	@Override
	public void onCompletion(MediaPlayer arg0) {
		stop();

		if(listener != null){
			listener.onComplete();
		}
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {
		if(listener != null){
			listener.onBufferUpdate(bufferingProgress);
        }
    }
	
	/**
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		handleError();
		return true;
	}

	/**
	 * Failure path for load exceptions and player errors. The user sees a toast, and the listener
	 * gets onStop from stop and then onComplete. reset returns the player to idle so that load can
	 * be called again.
	 */
	private void handleError(){
		ToastUtil.show(context, context.getString(R.string.audio_gain_fail));
		stop();
		mediaPlayer.reset();
		if(listener != null){
			listener.onComplete();
		}
	}
}
