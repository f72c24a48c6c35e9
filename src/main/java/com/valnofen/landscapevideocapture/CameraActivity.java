/*
 * Runs a camera screen that a caller starts for a result and that hands back either a recorded MP4
 * video or a JPEG photo. The static startForResult methods put a CaptureConfiguration into the
 * intent, and onCreate reads it and connects the CaptureLayout, whose buttons call back through
 * CaptureBridge. The camera is opened in onResume and released in onPause, and the preview starts
 * only once both the camera and the surface holder exist. Each capture sets outputFile and
 * outputIsImage and shows a preview. Accept returns that file to the caller, and decline goes back
 * to the ready state.
 */
package com.valnofen.landscapevideocapture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;

import com.valnofen.landscapevideocapture.camera.CameraUtils;
import com.valnofen.landscapevideocapture.configuration.CaptureConfiguration;
import com.valnofen.landscapevideocapture.configuration.PredefinedCaptureConfigurations;
import com.valnofen.landscapevideocapture.view.CaptureBridge;
import com.valnofen.landscapevideocapture.view.CaptureLayout;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Records a video (or takes a photo when the configuration asks for photos) with the camera and
 * returns it: RESULT_OK with the file path in "extra-args-output-file" and "extra-args-output-type"
 * true for a photo, false for a video; RESULT_CANCELED on cancel; RESULT_ERROR with
 * "extra-args-error-message" when the camera or recorder fails.
 */
public class CameraActivity extends Activity implements CaptureBridge, SurfaceHolder.Callback {

    public static final String EXTRA_CAPTURE_CONFIGURATION = "extra-args-capture-configuration";
    public static final String EXTRA_OUTPUT_FILE = "extra-args-output-file";
    public static final String EXTRA_OUTPUT_TYPE = "extra-args-output-type";
    public static final String EXTRA_ERROR_MESSAGE = "extra-args-error-message";
    /**
     * RESULT_FIRST_USER is the first code Android leaves to apps, so this value differs from both
     * RESULT_OK and RESULT_CANCELED.
     */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    private CaptureConfiguration configuration;
    private CaptureLayout captureLayout;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Starts at 0, the first camera, and changes only when the user toggles the camera.
     */
    private int cameraId;
    private MediaRecorder recorder;
    /**
     * True only between a successful recorder.start() and the next stopRecording. The record
     * button, onPause, focusing and the max-duration listener all read this flag.
     */
    private boolean recording;
    private File outputFile;
    private boolean outputIsImage;

    public static void startForResult(Activity activity, CaptureConfiguration configuration, int requestCode) {
        activity.startActivityForResult(newIntent(activity, configuration), requestCode);
    }

    public static void startForResult(Fragment fragment, CaptureConfiguration configuration, int requestCode) {
        // The intent is built from the host activity, but because it is started through the
        // fragment, the result comes back to the fragment's onActivityResult.
        fragment.startActivityForResult(newIntent(fragment.getActivity(), configuration), requestCode);
    }

    /** Records a video with the default configuration. */
    public static void startForResult(Activity activity, int requestCode) {
        // With the default settings, video is 1280x720 at 1,000,000 bits per second, 30 fps, and
        // up to 10 seconds long.
        startForResult(activity, new CaptureConfiguration.Builder(
                PredefinedCaptureConfigurations.CaptureResolution.RES_720P,
                PredefinedCaptureConfigurations.CaptureQuality.LOW).build(), requestCode);
    }

    private static Intent newIntent(Activity activity, CaptureConfiguration configuration) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(EXTRA_CAPTURE_CONFIGURATION, configuration);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = (CaptureConfiguration) getIntent().getSerializableExtra(EXTRA_CAPTURE_CONFIGURATION);
        // If the intent carries no configuration, the activity uses the same defaults as the
        // two-argument startForResult.
        if (configuration == null) {
            configuration = new CaptureConfiguration.Builder(
                    PredefinedCaptureConfigurations.CaptureResolution.RES_720P,
                    PredefinedCaptureConfigurations.CaptureQuality.LOW).build();
        }
        captureLayout = new CaptureLayout(this);
        setContentView(captureLayout);
        captureLayout.setCaptureBridge(this);
        captureLayout.setCameraSwitchingEnabled(Camera.getNumberOfCameras() > 1);
        // In photo mode the layout is given 0 as its maximum duration.
        captureLayout.setMaxDuration(configuration.isPhotoCapture() ? 0 : configuration.getMaxDurationMs());
        captureLayout.getSurfaceView().getHolder().addCallback(this);
        captureLayout.showReadyState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        // The recorder must be stopped first, because it holds the unlocked camera. stopRecording
        // then locks the camera again so that releaseCamera can free it.
        if (recording) {
            stopRecording();
        }
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        // This guard keeps a second onResume or toggle from opening the camera twice.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            if (configuration.isPhotoCapture()) {
                Camera.Parameters parameters = camera.getParameters();
                // Both sizes must be positive, so the default -1 leaves the camera's own picture
                // size in place.
                if (configuration.getPictureWidth() > 0 && configuration.getPictureHeight() > 0) {
                    parameters.setPictureSize(configuration.getPictureWidth(), configuration.getPictureHeight());
                }
                parameters.setJpegQuality(configuration.getJpegQuality());
                camera.setParameters(parameters);
            }
            startPreview();
        } catch (RuntimeException e) {
            finishWithError("Can't open the camera: " + e.getMessage());
        }
    }

    private void startPreview() {
        // This method is called from both openCamera and surfaceCreated. Whichever of the two runs
        // second finds both the camera and the surface present and starts the preview.
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            finishWithError("Can't start the preview: " + e.getMessage());
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Setting the field to null lets openCamera open the camera again after the next
            // resume or toggle.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder stops startPreview and startRecording from using a surface that no
        // longer exists.
        surfaceHolder = null;
    }

    @Override
    public void onRecordButtonClicked() {
        // In photo mode every press takes a picture. In video mode the same button starts
        // recording or stops it.
        if (configuration.isPhotoCapture()) {
            takePicture();
        } else if (recording) {
            stopRecording();
        } else {
            startRecording();
        }
    }

    private void startRecording() {
        if (camera == null) {
            return;
        }
        outputFile = configuration.getVideoFile();
        outputIsImage = false;
        try {
            // The camera must be unlocked before MediaRecorder can use it. releaseRecorder locks
            // it again afterwards.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder requires the sources to be set before the output format, and the
            // format before the encoders, the size and the rate. Changing this order makes it
            // throw.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(configuration.getVideoWidth(), configuration.getVideoHeight());
            recorder.setVideoFrameRate(configuration.getFrameRate());
            recorder.setVideoEncodingBitRate(configuration.getBitRate());
            // When this limit is reached, the recorder stops itself and reports
            // MAX_DURATION_REACHED to the listener below. With the defaults, that happens after
            // 10000 ms.
            recorder.setMaxDuration(configuration.getMaxDurationMs());
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // The recording check keeps the listener from stopping a second time after the
                    // user or onPause has already stopped the recorder.
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && recording) {
                        stopRecording();
                    }
                }
            });
            recorder.setOutputFile(outputFile.getAbsolutePath());
            if (surfaceHolder != null) {
                recorder.setPreviewDisplay(surfaceHolder.getSurface());
            }
            recorder.prepare();
            recorder.start();
            // The flag is set only after start succeeds, so a failed prepare or start leaves it
            // false.
            recording = true;
            captureLayout.showRecordingState();
        } catch (Exception e) {
            // Releasing the recorder gives the camera back, so it can be released normally when
            // the activity finishes.
            releaseRecorder();
            finishWithError("Can't record: " + e.getMessage());
        }
    }

    private void stopRecording() {
        // The flag is cleared first so that the max-duration listener and onPause do not call stop
        // again while this call is running.
        recording = false;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio or video data has
            // been recorded yet, for example after a very short press. In that case the file is
            // deleted and the screen returns to the ready state as if the user had declined.
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any frame was recorded
            releaseRecorder();
            outputFile.delete();
            onDeclineButtonClicked();
            return;
        }
        releaseRecorder();
        // The false argument marks this preview as a video. The thumbnail may be null if the frame
        // cannot be extracted.
        captureLayout.showPreview(videoThumbnail(outputFile), outputFile, false);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            // The recorder is reset before it is released, and then the camera is locked again so
            // that preview, focusing and picture taking work with it.
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    private static Bitmap videoThumbnail(File file) {
        try {
            return ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void takePicture() {
        if (camera == null) {
            return;
        }
        // outputFile is set before the asynchronous capture, and the callbacks below read the same
        // field.
        outputFile = configuration.getPictureFile();
        outputIsImage = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                CameraUtils.savePicture(outputFile, data, 0, configuration.getJpegQuality(), new CameraUtils.SaveCallback() {
                    @Override
                    public void onResult(Bitmap result, String errorMsg) {
                        // Success is judged by whether the file exists, not by errorMsg. A file
                        // that is missing after the save ends the screen with that message.
                        if (outputFile.exists()) {
                            captureLayout.showPreview(result, outputFile, true);
                        } else {
                            finishWithError(errorMsg);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onAcceptButtonClicked() {
        Intent result = new Intent();
        // This assumes a capture has finished, so that outputFile is non-null; outputIsImage tells
        // the caller which kind of file it received.
        result.putExtra(EXTRA_OUTPUT_FILE, outputFile.getAbsolutePath());
        result.putExtra(EXTRA_OUTPUT_TYPE, outputIsImage);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onDeclineButtonClicked() {
        outputFile = null;
        captureLayout.showReadyStateAnimated();
        if (camera != null) {
            // Camera.takePicture stops the preview, so the preview has to be restarted here before
            // another capture can be made.
            camera.startPreview();
        }
    }

    @Override
    public void onToggleCameraButtonClicked() {
        releaseCamera();
        // Camera ids cycle in order: with 2 cameras, id 1 becomes (1 + 1) % 2 = 0. Math.max keeps
        // the divisor at least 1 when no camera is reported.
        cameraId = (cameraId + 1) % Math.max(1, Camera.getNumberOfCameras());
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // The facing is read before the camera is reopened, and the layout uses it to tell a front
        // camera from a back camera.
        captureLayout.setCameraFacing(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        openCamera();
    }

    @Override
    public void onCancelButtonClicked() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean focusOnArea(int weight, Rect area) {
        // Returns false without changing anything if there is no camera, if a recording is
        // running, or if the device supports no focus areas.
        if (camera == null || recording) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() <= 0) {
                return false;
            }
            // Camera.Area expects area to use the camera's -1000 to 1000 coordinate space and
            // weight to be between 1 and 1000. Values outside these ranges make setParameters
            // throw, and the method then returns false.
            List<Camera.Area> areas = Collections.singletonList(new Camera.Area(area, weight));
            parameters.setFocusAreas(areas);
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
            // Passing null starts autofocus without a completion callback.
            camera.autoFocus(null);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Used for camera, preview, recording and picture-saving failures, so the caller receives
     * RESULT_ERROR with the message in EXTRA_ERROR_MESSAGE.
     */
    private void finishWithError(String message) {
        Intent result = new Intent();
        result.putExtra(EXTRA_ERROR_MESSAGE, message);
        setResult(RESULT_ERROR, result);
        finish();
    }
}
