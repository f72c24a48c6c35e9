/* Stand-in for dou361 ijkplayer (jjdxm_ijkplayer, not served on Maven Central), under the names the app calls; plays through android.media.MediaPlayer. */
package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dou361.ijkplayer.b.a_2;
import com.dou361.ijkplayer.c.b;
import com.dou361.ijkplayer.c.c;
import com.ralvitec.assess.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The video player view: works on the views of layout simple_player_view_player found under the
 * root it is given (surface, cover image, play button, top bar with a back button, progress bar)
 * and plays the first source it is given with a MediaPlayer.
 */
public class i {

    protected final Activity mActivity;
    protected final View mRootView;
    private final SurfaceView mSurface;
    private final ImageView mThumbnail;
    private final View mPlayButton;
    private final View mTopBar;
    private final ImageView mBackButton;
    private final SeekBar mSeekBar;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<a_2> mSources = new ArrayList<>();
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private boolean mPausedByLifecycle;
    private b mBackListener;
    private c mPlayListener;
    private View.OnClickListener mClickListener;

    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPrepared && mSeekBar != null) {
                mSeekBar.setMax(Math.max(0, mPlayer.getDuration()));
                mSeekBar.setProgress(mPlayer.getCurrentPosition());
                if (mPlayer.isPlaying()) {
                    mHandler.postDelayed(this, 500);
                }
            }
        }
    };

    public i(Activity activity, View rootView) {
        mActivity = activity;
        mRootView = rootView;
        mSurface = (SurfaceView) rootView.findViewById(R.id.video_view);
        mThumbnail = (ImageView) rootView.findViewById(R.id.iv_trumb);
        mPlayButton = rootView.findViewById(R.id.play_icon);
        mTopBar = rootView.findViewById(R.id.app_video_top_box);
        mBackButton = (ImageView) rootView.findViewById(R.id.app_video_finish);
        mSeekBar = (SeekBar) rootView.findViewById(R.id.app_video_seekBar);
        if (mPlayButton != null) {
            mPlayButton.setOnClickListener(v -> {
                if (mPlayListener != null) {
                    mPlayListener.a();
                } else {
                    y();
                }
            });
        }
        if (mThumbnail != null) {
            mThumbnail.setOnClickListener(v -> {
                if (mClickListener != null) {
                    mClickListener.onClick(v);
                } else {
                    y();
                }
            });
        }
        if (mBackButton != null) {
            mBackButton.setOnClickListener(v -> {
                if (mBackListener != null) {
                    mBackListener.a();
                } else {
                    exitFullScreen();
                }
            });
        }
        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && mPlayer != null && mPrepared) {
                        mPlayer.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        if (mSurface != null) {
            mSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    if (mPlayer != null) {
                        mPlayer.setDisplay(holder);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    if (mPlayer != null) {
                        mPlayer.setDisplay(null);
                    }
                }
            });
        }
    }

    /** Leaves full screen (back to portrait), or enters it (landscape, no status bar) from portrait. */
    public i exitFullScreen() {
        boolean portrait = A() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        i(portrait);
        return f(portrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Sets what to play (the first source is played); stops what was playing. */
    public i a(List<a_2> sources) {
        release();
        mSources.clear();
        if (sources != null) {
            mSources.addAll(sources);
        }
        return this;
    }

    /** Listener of the back (close) button. */
    public i a(b listener) {
        mBackListener = listener;
        return this;
    }

    /** Listener of the play button. */
    public i a(c listener) {
        mPlayListener = listener;
        return this;
    }

    /** Listener of a tap on the cover; without one the tap starts playing. */
    public i a(View.OnClickListener listener) {
        mClickListener = listener;
        return this;
    }

    /** The current screen orientation, as ActivityInfo.SCREEN_ORIENTATION_PORTRAIT or _LANDSCAPE. */
    public int A() {
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /** Full screen on or off (the status bar hidden or shown). */
    public i i(boolean fullScreen) {
        if (fullScreen) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return this;
    }

    /** Asks for the given screen orientation. */
    public i f(int orientation) {
        mActivity.setRequestedOrientation(orientation);
        return this;
    }

    /** Shows or hides the top bar (with the back button). */
    public i h(int visibility) {
        if (mTopBar != null) {
            mTopBar.setVisibility(visibility);
        }
        return this;
    }

    /** The back button's image. */
    public i g(int drawableRes) {
        if (mBackButton != null) {
            mBackButton.setImageResource(drawableRes);
        }
        return this;
    }

    /** The cover image, shown until playing starts. */
    public ImageView getThumbnail() {
        return mThumbnail;
    }

    /** Starts playing (or goes on after a pause). */
    public i y() {
        if (mSources.isEmpty() || mSources.get(0).getUrl() == null) {
            return this;
        }
        if (mPlayer != null) {
            if (mPrepared && !mPlayer.isPlaying()) {
                mPlayer.start();
                startProgress();
            }
            return this;
        }
        mPlayer = new MediaPlayer();
        mPrepared = false;
        try {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(mSources.get(0).getUrl());
            if (mSurface != null && mSurface.getHolder().getSurface() != null && mSurface.getHolder().getSurface().isValid()) {
                mPlayer.setDisplay(mSurface.getHolder());
            }
            final MediaPlayer player = mPlayer;
            mPlayer.setOnPreparedListener(mp -> {
                if (player == mPlayer) {
                    mPrepared = true;
                    mp.start();
                    startProgress();
                }
            });
            mPlayer.setOnCompletionListener(mp -> {
                if (player == mPlayer) {
                    showCover(true);
                }
            });
            mPlayer.setOnErrorListener((mp, what, extra) -> {
                release();
                return true;
            });
            mPlayer.prepareAsync();
            showCover(false);
        } catch (Exception e) {
            release();
        }
        return this;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    /** The progress bar (position in ms). */
    public SeekBar getProgressBar() {
        return mSeekBar;
    }

    /** To call from the screen's onPause: pauses a playing video. */
    public i B() {
        if (isPlaying()) {
            mPlayer.pause();
            mPausedByLifecycle = true;
        }
        return this;
    }

    /** To call from the screen's onResume: goes on where B() paused. */
    public i d() {
        if (mPausedByLifecycle && mPlayer != null && mPrepared) {
            mPlayer.start();
            startProgress();
        }
        mPausedByLifecycle = false;
        return this;
    }

    /** Stops playing and shows the cover again. */
    public i k() {
        release();
        if (mSeekBar != null) {
            mSeekBar.setProgress(0);
        }
        return this;
    }

    /** Pauses. */
    public i pause() {
        if (isPlaying()) {
            mPlayer.pause();
        }
        return this;
    }

    private void startProgress() {
        mHandler.removeCallbacks(mProgressUpdater);
        mHandler.post(mProgressUpdater);
    }

    private void showCover(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        if (mThumbnail != null) {
            mThumbnail.setVisibility(visibility);
        }
        if (mPlayButton != null) {
            mPlayButton.setVisibility(visibility);
        }
    }

    /** Frees the player (to call from the screen's onDestroy) and shows the cover again. */
    public i release() {
        mHandler.removeCallbacks(mProgressUpdater);
        if (mPlayer != null) {
            MediaPlayer player = mPlayer;
            mPlayer = null;
            mPrepared = false;
            player.release();
        }
        mPausedByLifecycle = false;
        showCover(true);
        return this;
    }
}
