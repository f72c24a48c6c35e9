package cn.finalteam.galleryfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import cn.finalteam.galleryfinal.activity.PhotoSelectActivity;
import cn.finalteam.galleryfinal.model.MediaInfo;

import com.valnofen.landscapevideocapture.CameraActivity;
import com.valnofen.landscapevideocapture.configuration.CaptureConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** K1: the photo picker opened through GalleryFinal returns the picked media. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    private File camera;
    private File newest;
    private File older;

    @Before
    public void seedMediaStore() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        newest = image("IMG_2.jpg");
        older = image("IMG_1.jpg");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE));
        cursor.setResults(new Object[][]{
                {2, newest.getPath(), newest.getName(), 200, 40, 30, "image/jpeg", 4},
                {1, older.getPath(), older.getName(), 100, 40, 30, "image/jpeg", 4}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor);
    }

    private File image(String name) throws Exception {
        File file = new File(camera, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return file;
    }

    /** Opens the picker as FeedbackFragment does (room for maxCount photos) and waits for the scan. */
    private PhotoSelectActivity openPicker(int maxCount) {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GalleryFinal.openGallery(caller, 5, new GalleryConfig.Builder()
                .setMaxSelectCount(maxCount).setMultiSelect(true).setShowCamera(true).build());
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.gv_photo_list);
        for (int i = 0; i < 100 && (grid.getAdapter() == null || grid.getAdapter().getCount() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        assertEquals("camera tile + 2 photos", 3, grid.getAdapter().getCount());
        return picker;
    }

    private static void tap(Activity picker, int position) {
        GridView grid = picker.findViewById(R.id.gv_photo_list);
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> pickedPaths(Activity picker) {
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<String> paths = new ArrayList<>();
        for (Object media : (ArrayList<?>) shadowOf(picker).getResultIntent().getSerializableExtra("extra-args-selected-photos")) {
            paths.add(((MediaInfo) media).getPhotoPath());
        }
        return paths;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void picksPhotosInTapOrder() {
        PhotoSelectActivity picker = openPicker(4);
        tap(picker, 2);
        tap(picker, 1);
        picker.findViewById(R.id.tv_complete).performClick();
        assertEquals(Arrays.asList(older.getPath(), newest.getPath()), pickedPaths(picker));
    }

    @Test
    public void refusesMoreThanTheRoomLeft() {
        PhotoSelectActivity picker = openPicker(1);
        tap(picker, 1);
        tap(picker, 2);
        assertEquals(picker.getString(R.string.select_max_tips), ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tv_complete).performClick();
        assertEquals(Arrays.asList(newest.getPath()), pickedPaths(picker));
    }

    @Test
    public void cameraTileCapturesIntoThePickedMedia() {
        PhotoSelectActivity picker = openPicker(4);
        tap(picker, 0);
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), capture.getComponent().getClassName());
        CaptureConfiguration config = (CaptureConfiguration) capture.getSerializableExtra(CameraActivity.EXTRA_CAPTURE_CONFIGURATION);
        assertTrue("a picture picker captures photos", config.isPhotoCapture());
        File shot = config.getPictureFile();
        assertEquals(GalleryFinal.getCoreConfig().getTakePhotoFolder(), shot.getParentFile());

        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, new Intent()
                .putExtra("extra-args-output-file", shot.getPath()).putExtra("extra-args-output-type", true));
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.tv_complete).performClick();
        assertEquals(Arrays.asList(shot.getPath()), pickedPaths(picker));
    }
}
