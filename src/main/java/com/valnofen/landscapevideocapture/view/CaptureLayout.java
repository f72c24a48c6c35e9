/*
 * Implements the capture screen: it inflates the camera surface, controls, progress bar and video
 * view, and forwards button clicks to a CaptureBridge. The show methods switch between ready,
 * recording and preview states by toggling view visibility. While recording, progressUpdater
 * reposts itself on the shared main handler and measures elapsed time against maxDuration. Each of
 * the other states, as well as detaching, removes that runnable. A tap maps the touch point into
 * camera focus coordinates for the bridge and animates a square focus indicator through
 * focusFraction, which draw paints over the children.
 */
package com.valnofen.landscapevideocapture.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ralvitec.assess.R;
import com.valnofen.landscapevideocapture.camera.CameraUtils;
import com.valnofen.landscapevideocapture.schedulers.TaskScheduler;
import com.valnofen.landscapevideocapture.view.progressbar.NumberProgressBar;
import com.valnofen.landscapevideocapture.view.progressbar.ProgressBarListener;

import java.io.File;

public class CaptureLayout extends FrameLayout implements View.OnClickListener {

    private static final String logTag = CaptureLayout.class.getSimpleName();

    /**
     * Interval between progress bar updates while recording.
     */
    private static final long progressIntervalMs = 100;
    /**
     * Delay before the recording clock starts counting; the first progress update is posted after
     * the same delay.
     */
    private static final long startDelayMs = 600;

    // Focus animation variables
    private static final int focusRadiusDp = 30;
    /**
     * Stroke width in raw pixels; unlike the radius, it is not scaled by density.
     */
    private static final int strokeWidth = 2;
    private static final long focusAnimationDurationMs = 1200;
    private static final int focusColor = Color.parseColor("#00b8fc");
    /**
     * Set once in initViews from display density; for example, density 2.0 gives 60 px.
     */
    private float focusRadiusPx;
    private Paint focusPaint;
    /**
     * focusFraction runs from 0 to 1 during the animation. -1 means no ring is drawn at all.
     */
    private float touchX, touchY, focusFraction;
    private ObjectAnimator focusAnimator;
    /**
     * Wraps get/setFocusFraction so animators can drive the ring. onTouchEvent instead uses the
     * property name string, which resolves to the same accessors.
     */
    public static final Property<CaptureLayout, Float> FOCUS_FRACTION = new Property<CaptureLayout, Float>(Float.class, "focusFraction") {
        @Override
        public Float get(CaptureLayout object) {
            return object.getFocusFraction();
        }

        @Override
        public void set(CaptureLayout object, Float value) {
            object.setFocusFraction(value);
        }
    };

    private SurfaceView surfaceView;
    private ImageView recordButton;
    private ImageView acceptButton;
    private ImageView declineButton;
    private ImageView toggleCameraButton;
    private ImageView thumbnailView;
    private View cancelButton;
    private NumberProgressBar progressBar;
    private VideoView videoPreview;
    private ImageView playButton;
    private MediaPlayer mediaPlayer;

    private CaptureBridge captureBridge;

    /**
     * Uptime in ms at which progress counting begins; it is set ahead of the current time by
     * startDelayMs.
     */
    private long recordStartTime = 0;

    /**
     * Maximum recording length in ms. A value of 0 or less keeps the progress bar hidden during
     * recording.
     */
    private int maxDuration = 10000;

    /**
     * File behind the current preview; resetPreview clears it and a confirmed decline deletes it.
     */
    private File videoFile;

    private boolean frontFacing;
    private boolean cameraSwitchingEnabled;
    private boolean focusEnabled = true;

    public CaptureLayout(Context context) {
        super(context);
        initViews(context);
    }

    public CaptureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CaptureLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Inflating with this as the root attaches the layout's children directly to this FrameLayout.
     */
    private void initViews(Context context) {
        View view = inflate(context, R.layout.layout_capture, this);
        recordButton = (ImageView) view.findViewById(R.id.btn_record);
        acceptButton = (ImageView) view.findViewById(R.id.btn_accept);
        declineButton = (ImageView) view.findViewById(R.id.btn_decline);
        toggleCameraButton = (ImageView) view.findViewById(R.id.btn_toggle_camera);
        cancelButton = view.findViewById(R.id.btn_cancel);
        thumbnailView = (ImageView) view.findViewById(R.id.iv_thumbnail);
        surfaceView = (SurfaceView) view.findViewById(R.id.sv_preview);
        progressBar = (NumberProgressBar) view.findViewById(R.id.progress_bar);
        videoPreview = (VideoView) view.findViewById(R.id.video_preview);
        playButton = (ImageView) view.findViewById(R.id.btn_play_video);

        recordButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
        toggleCameraButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        progressBar.setOnProgressBarListener(new ProgressBarListener() {
            @Override
            public void onProgressChanged(int current, int max) {
            }
        });
        // A placeholder maximum; showRecordingState replaces it with maxDuration.
        progressBar.setMax(100);
        // Puts the video surface above the camera preview SurfaceView so playback is visible.
        videoPreview.setZOrderMediaOverlay(true);
        videoPreview.setOnTouchListener(touchListener);
        videoPreview.setOnPreparedListener(preparedListener);
        videoPreview.setOnCompletionListener(completionListener);
        videoPreview.setOnErrorListener(errorListener);
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoPreview.setOnInfoListener(infoListener);
        }
        focusRadiusPx = focusRadiusDp * getContext().getResources().getDisplayMetrics().density;
        // Setup the focus indicator paint
        focusPaint = new Paint();
        focusPaint.setColor(focusColor);
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(strokeWidth);
        focusPaint.setAntiAlias(true);
        focusPaint.setDither(true);
        // ViewGroups skip their own drawing by default; clearing that flag lets draw paint the
        // focus ring.
        setWillNotDraw(false);

    }

    public void setCaptureBridge(CaptureBridge captureBridge) {
        this.captureBridge = captureBridge;
    }

    /**
     * setCameraFacing only records a facing while switching is enabled.
     */
    public void setCameraSwitchingEnabled(boolean cameraSwitchingEnabled) {
        this.cameraSwitchingEnabled = cameraSwitchingEnabled;
        toggleCameraButton.setVisibility(cameraSwitchingEnabled ? VISIBLE : INVISIBLE);
    }

    public void setCameraFacing(boolean frontFacing) {
        if (cameraSwitchingEnabled) {
            this.frontFacing = frontFacing;
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * Also stops any preview playback and progress updates, so it can be called from either the
     * recording state or the preview state.
     */
    public void showReadyState() {
        recordButton.setSelected(false);
        toggleCameraButton.setVisibility(isCameraSwitchable() ? VISIBLE : INVISIBLE);
        recordButton.setVisibility(VISIBLE);
        acceptButton.setVisibility(INVISIBLE);
        declineButton.setVisibility(INVISIBLE);
        cancelButton.setVisibility(VISIBLE);
        surfaceView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        resetPreview();
        TaskScheduler.getInstance().getMainHandler().removeCallbacks(progressUpdater);
    }

    /**
     * Same transitions as showReadyState, except the three main buttons are moved by
     * ViewAnimationHelper instead of being switched directly.
     */
    public void showReadyStateAnimated() {
        recordButton.setSelected(false);
        toggleCameraButton.setVisibility(isCameraSwitchable() ? VISIBLE : INVISIBLE);
        ViewAnimationHelper.animateToReadyState(recordButton, acceptButton, declineButton);
        cancelButton.setVisibility(VISIBLE);
        surfaceView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        resetPreview();
        TaskScheduler.getInstance().getMainHandler().removeCallbacks(progressUpdater);
    }

    /**
     * recordStartTime and the first post share the same offset, so the first tick reads about 0.
     * For example, with maxDuration 10000, a tick 5600 ms after this call shows 5000.
     */
    public void showRecordingState() {
        recordButton.setSelected(true);
        recordButton.setVisibility(VISIBLE);
        acceptButton.setVisibility(INVISIBLE);
        declineButton.setVisibility(INVISIBLE);
        cancelButton.setVisibility(GONE);
        toggleCameraButton.setVisibility(INVISIBLE);
        surfaceView.setVisibility(VISIBLE);
        resetPreview();
        if (maxDuration > 0) {
            progressBar.setVisibility(VISIBLE);
            progressBar.setMax(maxDuration);
            recordStartTime = SystemClock.uptimeMillis() + startDelayMs;
            updateProgress(0);
            TaskScheduler.getInstance().getMainHandler().postDelayed(progressUpdater, startDelayMs);
        }
    }

    /**
     * Selecting the decline button arms a two-step decline: the first tap only deselects it (see
     * onClick).
     */
    public void showPreview(Bitmap thumbnail, File videoFile, boolean isImage) {
        recordButton.setSelected(false);
        declineButton.setSelected(true);
        ViewAnimationHelper.animateToPreviewState(recordButton, acceptButton, declineButton);
        cancelButton.setVisibility(GONE);
        toggleCameraButton.setVisibility(INVISIBLE);
        progressBar.setVisibility(GONE);
        displayPreview(thumbnail, videoFile, isImage);
        TaskScheduler.getInstance().getMainHandler().removeCallbacks(progressUpdater);
    }

    @Override
    public void onClick(View clickedView) {
        // Every click is ignored until a bridge is set.
        if (captureBridge == null) {
            return;
        }
        if (clickedView == recordButton) {
            captureBridge.onRecordButtonClicked();
        } else if (clickedView == acceptButton) {
            captureBridge.onAcceptButtonClicked();
        } else if (clickedView == declineButton) {
            // The first tap after showPreview just clears the selection. The second tap deletes
            // the preview file before telling the bridge, and that file may be an image as well as
            // a video.
            if(declineButton.isSelected())
                declineButton.setSelected(false);
            else{
                if (videoFile != null && videoFile.exists()) {
                    videoFile.delete();
                }
                captureBridge.onDeclineButtonClicked();
            }
        } else if (clickedView == toggleCameraButton) {
            captureBridge.onToggleCameraButtonClicked();
        } else if (clickedView == cancelButton) {
            captureBridge.onCancelButtonClicked();
        }
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    /**
     * Keeps reposting itself every 100 ms until a state change or detach removes it. Once elapsed
     * time passes maxDuration, the bar stays full because updateProgress clamps the value.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            long timePassedMs = SystemClock.uptimeMillis() - recordStartTime;
            updateProgress((int) timePassedMs);
            TaskScheduler.getInstance().getMainHandler().postDelayed(this, progressIntervalMs);
        }
    };

    /**
     * Clamps to 0..maxDuration: during the start delay the difference is negative and shows as 0.
     */
    private void updateProgress(int progress) {
        progress = Math.max(0, Math.min(maxDuration, progress));
        progressBar.setProgress(progress);
    }

    /**
     * Queries the camera list every time it is called; it is not cached.
     */
    private boolean isCameraSwitchable() {
        return CameraUtils.hasFrontCamera() && cameraSwitchingEnabled;
    }

    /**
     * Stops the ticking, the playback and the focus animation, so none of them touch the view
     * after it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        TaskScheduler.getInstance().getMainHandler().removeCallbacks(progressUpdater);
        videoPreview.stopPlayback();
        mediaPlayer = null;
        if(focusAnimator != null)
            focusAnimator.cancel();
        super.onDetachedFromWindow();
    }

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Toast.makeText(getContext(), "Preview video failed. ", Toast.LENGTH_LONG).show();
            // Returning false leaves VideoView's own error handling to run as well.
            return false;
        }
    };

    private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return false;
        }
    };

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Keeps the prepared player and loops the preview until resetPreview or detach stops
            // it.
            CaptureLayout.this.mediaPlayer = mediaPlayer;
            CaptureLayout.this.mediaPlayer.setLooping(true);
        }
    };

    private void displayPreview(Bitmap thumbnail, File videoFile, boolean isImage) {
        // The file is stored even for images, so a confirmed decline deletes it. A null thumbnail
        // leaves the image view showing whatever it held before.
        this.videoFile = videoFile;
        if (isImage) {
            videoPreview.setVisibility(GONE);
            thumbnailView.setVisibility(VISIBLE);
            if (thumbnail != null) {
                thumbnailView.setImageBitmap(thumbnail);
            }
        } else {
            thumbnailView.setVisibility(GONE);
            videoPreview.setVisibility(VISIBLE);
            if (videoFile != null) {
                playPreviewVideo(Uri.fromFile(this.videoFile));
            }
        }
    }

    /**
     * Turns off keep-screen-on, which playPreviewVideo enables, and forgets the file so a later
     * decline cannot delete it.
     */
    private void resetPreview() {
        thumbnailView.setVisibility(GONE);
        videoPreview.setVisibility(GONE);
        videoPreview.setKeepScreenOn(false);
        videoPreview.stopPlayback();
        mediaPlayer = null;
        videoFile = null;
    }

    /**
     * Stops any running playback before loading the new URI. The screen stays on until
     * resetPreview clears the flag.
     */
    private void playPreviewVideo(Uri videoUri) {
        if (videoPreview.isPlaying()) {
            videoPreview.stopPlayback();
            mediaPlayer = null;
        }
        if (videoUri != null) {
            videoPreview.setKeepScreenOn(true);
            videoPreview.setVideoURI(videoUri);
            videoPreview.start();
            videoPreview.requestFocus();
        }
    }

    private final OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets VideoView handle the touch itself.
            return false;
        }
    };

    /**
     * Only ACTION_DOWN is used, and the touch point is kept so drawFocusRing can centre the square
     * on it. Screen x maps to the vertical focus axis inverted, and screen y maps to the
     * horizontal axis. For example, in a 1000x600 view with a 30 px radius, a tap at (500,300)
     * gives Rect(-100,-60,100,60). Values are not clamped, so a tap at x 0 gives a bottom of 1060.
     */
    @Override
    public boolean onTouchEvent (MotionEvent event) {
        if (focusEnabled && event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();

            float halfWidth = getWidth()/2.0f;
            float halfHeight = getHeight()/2.0f;

            // Map the touch area to the rotated -1000..1000 camera focus coordinates
            int bottom = (int) ((halfWidth - (touchX - focusRadiusPx)) / halfWidth * 1000);
            int top = (int) ((halfWidth - (touchX + focusRadiusPx)) / halfWidth * 1000);
            int left = (int) ((touchY - focusRadiusPx - halfHeight) / halfHeight * 1000);
            int right = (int) ((touchY + focusRadiusPx - halfHeight) / halfHeight * 1000);
            Rect focusRect = new Rect(left, top, right, bottom);

            // Only re-animate if the focus mechanism adjusted the focus
            if (captureBridge != null && captureBridge.focusOnArea(1000, focusRect)) {
                // The existing animator is reused: it is cancelled, then reset to run 0 to 1
                // again.
                if(focusAnimator != null) {
                    focusAnimator.cancel();
                    focusAnimator.setFloatValues(0.0f, 1.0f);
                } else {
                    focusAnimator = ObjectAnimator.ofFloat(this, "focusFraction", 0.0f, 1.0f);
                    focusAnimator.setInterpolator(new LinearInterpolator());
                }
                focusAnimator.setDuration(focusAnimationDurationMs);
                focusAnimator.start();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resetting to -1 stops a leftover ring from an earlier attachment being drawn.
        focusFraction = -1.0f;
        touchX = 0.0f;
        touchY = 0.0f;
    }

    @Override
    public void draw(Canvas canvas) {
        // The ring is painted after super.draw, so it sits on top of all children.
        super.draw(canvas);
        if(focusEnabled)
            drawFocusRing(canvas);
    }

    /**
     * Draws a square, not a circle, around the touch point. At fraction 0.05 the scale is 1.7 and
     * alpha is 127. From 0.1 until 0.9 alpha stays at 255, and the size reaches its final value at
     * 1/6. At 0.95 alpha drops back to 127, and at 1 it is 0, so a finished animation leaves an
     * invisible ring.
     */
    private void drawFocusRing(Canvas canvas) {
        if (focusFraction < 0.0)
            return;
        // The ring shrinks from twice the radius to the radius during the first sixth of the animation
        float scale = 2.0f - 1.0f * Math.min(1.0f, 6.0f * focusFraction);
        float alphaFraction = Math.min(0.10f, (scale > 1 ? (focusFraction) : (1.0f - focusFraction)));
        focusPaint.setAlpha((int)(255.0f * 10.0f * alphaFraction));
        canvas.drawRect(touchX - focusRadiusPx*scale, touchY - focusRadiusPx*scale, touchX + focusRadiusPx*scale, touchY + focusRadiusPx*scale, focusPaint);
    }

    public float getFocusFraction() {
        return focusFraction;
    }

    /**
     * Called on every animator frame; the invalidate is scheduled for the next display frame
     * rather than run at once.
     */
    public void setFocusFraction(float fraction) {
        this.focusFraction = fraction;
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
