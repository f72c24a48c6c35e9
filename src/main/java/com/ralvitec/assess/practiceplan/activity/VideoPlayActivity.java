/*
 * Plays the video at the "video_path" extra full screen in a centered VideoView and closes when
 * playback completes. Tapping the video toggles between pause and play, and the playing flag
 * tracks which state it is in. A play icon is shown while paused. onPause pauses a video that is
 * playing and records this in resumeOnForeground, so onResume can restart it. onDestroy stops
 * playback.
 */
package com.ralvitec.assess.practiceplan.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.service.toast.ToastUtil;

/**
 * 视频播放
 *
 */
public class VideoPlayActivity extends Activity {

    private VideoView videoView;
    private ImageView playIcon;
    private String videoPath;
    private static final int HIDE_DELAY_MILLIS = 2 * 1000;
    /**
     * Set only when onPause pauses a video that was playing. onResume clears it after restarting.
     */
    private boolean resumeOnForeground = false;
    /**
     * Starts true to match the automatic start in playVideo.
     */
    private boolean playing = true;
    private static final int MSG_HIDE_CONTROLS = 0x1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set. The full-screen flags are
        // applied before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Remove notification bar
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_video_player);
        videoPath = getIntent().getStringExtra("video_path");
        // Without a path, initPlayer never runs and videoView stays null, which onDestroy checks
        // for.
        if (videoPath == null) {
            finish();
            return;
        }
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void initPlayer() {

        videoView = (VideoView) findViewById(R.id.vv);
        playIcon = (ImageView) findViewById(R.id.iv_play);

        // 给videoView设置好尺寸
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The video fills the parent's width, wraps its height and is centered in the
        // RelativeLayout parent.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        videoView.setLayoutParams(lp);

        // 视频播放
        playVideo(videoPath);

        // 视频播放结束监听
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // The activity closes once the video plays to its end.
                finish();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN toggles, so one tap gives one toggle. Returning true consumes
                // every touch event on the video.
                if (videoView != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (playing) {
                        playing = false;
                        playIcon.setVisibility(View.VISIBLE);
                        playIcon.setImageResource(R.drawable.ic_video_play);
                        videoView.pause();
                    } else {
                        playing = true;
                        playIcon.setVisibility(View.GONE);
                        videoView.start();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 播放视频
     */
    private void playVideo(String path) {
        if (path != null) {
            videoView.setVideoPath(path);
            videoView.requestFocus();
            videoView.start();
        } else {
            ToastUtil.show(this, "视频链接不合法,请检查!");
            finish();
        }
    }

    @Override
    protected void onPause() {
        // The flag is set only when the video was actually playing, so a video the user paused
        // stays paused on return.
        if (videoView.isPlaying()) {
            videoView.pause();
            resumeOnForeground = true;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (resumeOnForeground) {
            resumeOnForeground = false;
            // Restarts playback that onPause interrupted.
            videoView.start();
        }
        super.onResume();
    }
}
