/*
 * Robolectric tests of the GalleryFinal photo picker against a media store seeded with two images.
 * Each test starts from a plain caller activity, takes the intent that GalleryFinal.openGallery
 * recorded, and builds the picker or the preview from that intent. The picks come back as a
 * MediaInfo list in the result intent, which pickedPaths reads. The tests cover tap-order
 * selection, the count limit, the single-mode preview and the camera tile.
 */
package cn.finalteam.galleryfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import cn.finalteam.galleryfinal.activity.PhotoPreviewActivty;
import cn.finalteam.galleryfinal.activity.PhotoSelectActivity;
import cn.finalteam.galleryfinal.model.MediaInfo;
import cn.finalteam.galleryfinal.model.PreviewInteractor;

import com.valnofen.landscapevideocapture.CameraActivity;
import com.valnofen.landscapevideocapture.configuration.CaptureConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The photo picker opened through GalleryFinal returns the picked media. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /**
     * newest is inserted second. The tests find it at grid position 1, right after the camera tile
     * at position 0, with older at position 2.
     */
    private File newest;
    private File older;

    @Before
    public void seedMediaStore() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        older = image("IMG_1.jpg");
        newest = image("IMG_2.jpg");
    }

    /** Adds a photo to the media store (Robolectric's) and writes its file where the store says it is. */
    private static File image(String name) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH places the row under DCIM/Camera. The real file path is then read back
        // from the DATA column instead of being built by hand.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        values.put(MediaStore.Images.Media.WIDTH, 40);
        values.put(MediaStore.Images.Media.HEIGHT, 30);
        values.put(MediaStore.Images.Media.SIZE, 4);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        // Inserting only records a row in the store, so the file and its parent folders are
        // created here; this makes the path the picker reports exist on disk.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return file;
    }

    /** Opens the picker as FeedbackFragment does (room for maxCount photos) and waits for the scan. */
    private PhotoSelectActivity openPicker(int maxCount) {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Request code 5, with multi-select and the camera tile enabled. Robolectric records the
        // picker's start as the caller's next started activity instead of running it.
        GalleryFinal.openGallery(caller, 5, new GalleryConfig.Builder()
                .setMaxSelectCount(maxCount).setMultiSelect(true).setShowCamera(true).build());
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.gv_photo_list);
        // The scan completes later, so each round idles the main looper for 50 ms of virtual time
        // and then sleeps 20 ms of real time. This repeats for up to 100 rounds, until the adapter
        // holds the camera tile plus both photos.
        for (int i = 0; i < 100 && (grid.getAdapter() == null || grid.getAdapter().getCount() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        assertEquals("camera tile + 2 photos", 3, grid.getAdapter().getCount());
        return picker;
    }

    private static void tap(Activity picker, int position) {
        GridView grid = picker.findViewById(R.id.gv_photo_list);
        // A fresh cell is built and passed as the clicked view. Idling the looper afterwards runs
        // anything the click posted, such as a toast.
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> pickedPaths(Activity picker) {
        // Only meaningful once the activity has finished with RESULT_OK. Paths are collected in
        // the order of the MediaInfo list stored under the result extra.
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
        // Room for four picks: tapping older (position 2) and then newest (position 1) returns
        // them in tap order, not grid order.
        PhotoSelectActivity picker = openPicker(4);
        tap(picker, 2);
        tap(picker, 1);
        picker.findViewById(R.id.tv_complete).performClick();
        assertEquals(Arrays.asList(older.getPath(), newest.getPath()), pickedPaths(picker));
    }

    @Test
    public void refusesMoreThanTheRoomLeft() {
        // Room for one pick: the second tap is refused with the max-selection toast, and only the
        // first pick, newest, comes back.
        PhotoSelectActivity picker = openPicker(1);
        tap(picker, 1);
        tap(picker, 2);
        assertEquals(picker.getString(R.string.select_max_tips), ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tv_complete).performClick();
        assertEquals(Arrays.asList(newest.getPath()), pickedPaths(picker));
    }

    /** In single mode the preview's selector picks the shown photo, which the preview returns. */
    @Test
    public void previewSelectsThePhotoInSingleMode() {
        // The config from openGallery, which has no multi-select, is in place before the preview
        // is built directly from an intent carrying an interactor that holds the one photo.
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GalleryFinal.openGallery(caller, 5, new GalleryConfig.Builder().setMaxSelectCount(1).build());
        MediaInfo photo = new MediaInfo();
        photo.setPhotoPath(newest.getPath());
        PreviewInteractor interactor = new PreviewInteractor();
        interactor.setAllPhotos(new ArrayList<>(Arrays.asList(photo)));
        interactor.setSelectedPhoto(photo);
        Activity preview = Robolectric.buildActivity(PhotoPreviewActivty.class,
                new Intent().putExtra("extra-args-interactor", interactor)).setup().get();
        // Tapping the selector and then completing returns the shown photo as the only pick.
        preview.findViewById(R.id.rl_selector).performClick();
        preview.findViewById(R.id.tv_complete).performClick();
        assertEquals(Arrays.asList(newest.getPath()), pickedPaths(preview));
    }

    @Test
    public void cameraTileCapturesIntoThePickedMedia() {
        PhotoSelectActivity picker = openPicker(4);
        // Position 0 is the camera tile. Tapping it starts CameraActivity for a result, with a
        // photo CaptureConfiguration whose target file lies in GalleryFinal's take-photo folder.
        tap(picker, 0);
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), capture.getComponent().getClassName());
        CaptureConfiguration config = (CaptureConfiguration) capture.getSerializableExtra(CameraActivity.EXTRA_CAPTURE_CONFIGURATION);
        assertTrue("a picture picker captures photos", config.isPhotoCapture());
        File shot = config.getPictureFile();
        assertEquals(GalleryFinal.getCoreConfig().getTakePhotoFolder(), shot.getParentFile());

        // The camera's reply is faked with the shot's path and an output type of true. The
        // captured file is then expected to be the only picked media.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, new Intent()
                .putExtra("extra-args-output-file", shot.getPath()).putExtra("extra-args-output-type", true));
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.tv_complete).performClick();
        assertEquals(Arrays.asList(shot.getPath()), pickedPaths(picker));
    }
}
