/*
 * Runs CameraActivity under Robolectric with two registered cameras. It starts the activity
 * through startForResult from a plain FragmentActivity, builds it from the recorded intent, taps
 * its buttons and reads the result intent. The tests cover video capture, photo capture, a decline
 * that takes two taps, switching camera and cancelling. Each click idles the main looper so posted
 * UI work has run before the assertions.
 */
package com.valnofen.landscapevideocapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralvitec.assess.R;
import com.valnofen.landscapevideocapture.configuration.CaptureConfiguration;
import com.valnofen.landscapevideocapture.configuration.PredefinedCaptureConfigurations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** CameraActivity records through CaptureLayout's buttons and returns the file. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Before
    public void twoCameras() {
        // Storage is reported as mounted before each test, and the video test expects its file in
        // the public DCIM folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears cameras left by earlier tests, then registers id 0 as back and id 1 as front, so
        // the toggle test expects id 1 to be opened.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    /** Starts the screen as SendMediasFragment does (a video of at most 10 s), or as the picker does. */
    private static CameraActivity start(boolean photo) {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CaptureConfiguration.Builder config = new CaptureConfiguration.Builder(
                PredefinedCaptureConfigurations.CaptureResolution.RES_720P,
                PredefinedCaptureConfigurations.CaptureQuality.LOW);
        config.setMaxDuration(10);
        config.setFrameRate(30);
        config.setPhotoCapture(photo);
        config.setPictureSize(-1, -1, 75);
        // startForResult only records the intent on the caller's shadow, so the activity is built
        // from that intent to receive the same extras; request code 3 is not checked afterwards.
        CameraActivity.startForResult(caller, config.build(), 3);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsAndReturnsTheVideo() {
        CameraActivity camera = start(false);
        // The first tap starts recording, which marks the button selected; the second stops it and
        // shows btn_accept.
        click(camera, R.id.btn_record);
        assertTrue("recording", camera.findViewById(R.id.btn_record).isSelected());
        click(camera, R.id.btn_record);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_accept).getVisibility());
        click(camera, R.id.btn_accept);

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        // The two tests read "extra-args-output-type" with opposite defaults (true here, false for
        // photo), so a missing extra fails both.
        File video = new File(result.getStringExtra("extra-args-output-file"));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4"));
        assertFalse("a video, not a photo", result.getBooleanExtra("extra-args-output-type", true));
    }

    @Test
    public void photoModeTakesAPictureAndSaysSo() {
        CameraActivity camera = start(true);
        click(camera, R.id.btn_record);
        click(camera, R.id.btn_accept);
        Intent result = shadowOf(camera).getResultIntent();
        // The photo file must already exist on disk when accept finishes.
        assertTrue(new File(result.getStringExtra("extra-args-output-file")).exists());
        assertTrue(result.getBooleanExtra("extra-args-output-type", false));
    }

    @Test
    public void declineTakesTwoTapsThenRecordsAgain() {
        CameraActivity camera = start(true);
        // In photo mode one tap on record takes the picture and shows accept. The first decline
        // keeps accept visible, the second returns to the record state, and the activity stays
        // open.
        click(camera, R.id.btn_record);
        click(camera, R.id.btn_decline);
        assertEquals("first tap only disarms", View.VISIBLE, camera.findViewById(R.id.btn_accept).getVisibility());
        click(camera, R.id.btn_decline);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_record).getVisibility());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.btn_accept).getVisibility());
        assertFalse(camera.isFinishing());
    }

    @Test
    public void switchesCameraAndCancels() {
        CameraActivity camera = start(false);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_toggle_camera).getVisibility());
        // The toggle is visible with both cameras registered, and a tap opens id 1, the front
        // camera.
        click(camera, R.id.btn_toggle_camera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        click(camera, R.id.btn_cancel);
        assertTrue(camera.isFinishing());
        // Cancel finishes the activity with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }
}
