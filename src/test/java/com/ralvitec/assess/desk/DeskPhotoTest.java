/*
 * Robolectric tests drive the photo section of the desk forms. A tap on a tile's image shows a
 * popup whose buttons start either the album picker or the camera for a result, and the test hands
 * each result back through receiveResult so the form fills its grid and count. The helpers write
 * PNG files into emulated public storage, open the album from the form's own add tile and tick
 * pictures by path, so each test creates its pictures before any picker is built. popup() reads
 * the latest popup of the whole application, so it must be called right after the click that shows
 * it.
 */
package com.ralvitec.assess.desk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvitec.assess.desk.activity.DayActivity;
import com.ralvitec.assess.desk.activity.IntroActivity;
import com.ralvitec.assess.desk.activity.ShowPictureActivity;
import com.ralvitec.assess.desk.activity.SuggestionSelectPictureActivity;
import com.ralvitec.assess.desk.activity.WorkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import uk.co.senab.photoview.PhotoView;

import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A desk form gets its photos from the album or the camera (at most four, no repeats) and is submitted. */
@RunWith(RobolectricTestRunner.class)
public class DeskPhotoTest {

    @Test
    public void dailyReportWithAnAlbumPhotoIsSubmittedBackToTheWorkbench() throws Exception {
        // The file must exist before pickInAlbum builds the picker, which finds it by comparing
        // each grid item with this absolute path.
        String picture = photo(Environment.DIRECTORY_DCIM, "class.png", Color.RED);
        WorkActivity work = Robolectric.buildActivity(WorkActivity.class).setup().get();
        // The form is reached from the workbench's first job rather than built alone, so that the
        // later submit can be checked to lead back to the workbench; the cast holds only while
        // index 0 opens this form.
        DayActivity day = (DayActivity) DeskJobsTest.open(work, 0);
        DeskJobsTest.fill(day, R.id.ll_finishedWork, "写完周计划");

        GridView photos = day.findViewById(R.id.gv_uploadphoto_image);
        // While the form holds no photos, position 0 is the add tile, and clicking its image shows
        // the popup.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.child_iv).performClick();
        popup().getContentView().findViewById(R.id.btn_choose_photo).performClick();
        // The album is started for a result; nothing comes back by itself under Robolectric, so
        // the pending intent is taken here and its result delivered by hand below.
        ShadowActivity.IntentForResult pick = shadowOf(day).getNextStartedActivityForResult();
        assertEquals(SuggestionSelectPictureActivity.class.getName(), pick.intent.getComponent().getClassName());
        // pickInAlbum opens the picker with the very intent the form sent, so any limit or state
        // that intent carries reaches the picker.
        Intent chosen = pickInAlbum(pick.intent, picture);
        shadowOf(day).receiveResult(pick.intent, Activity.RESULT_OK, chosen);

        assertEquals("1", ((TextView) day.findViewById(R.id.tv_number)).getText().toString());
        // the thumbnail is shown at the tile's 72dp height, not as a strip
        waitFor("the thumbnail", () -> photos.getChildCount() > 0
                && ((ImageView) photos.getChildAt(0).findViewById(R.id.child_iv)).getDrawable() != null);
        // Pixels are 72dp times the density, rounded: at density 1.5 the expected height is
        // Math.round(108.0) = 108 px, at 2.0 it is 144.
        float dp = day.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(72 * dp), photos.getChildAt(0).findViewById(R.id.child_iv).getHeight());
        // A filled tile opens the viewer without a result, so it is read with
        // getNextStartedActivity instead of the for-result variant.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.child_iv).performClick();
        Intent show = shadowOf(day).getNextStartedActivity();
        String thumb = show.getStringExtra("path");
        // The viewer gets a non-empty file under the app's cache directory, not the album path
        // that was picked.
        assertTrue(thumb.startsWith(day.getCacheDir().getPath()) && new File(thumb).length() > 0);
        ShowPictureActivity viewer = Robolectric.buildActivity(ShowPictureActivity.class, show).setup().get();
        // The viewer's only content is the PhotoView, taken as the first child of the content
        // root.
        PhotoView shown = (PhotoView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(shown.getDrawable());

        day.findViewById(R.id.rl_submit).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(day).getNextStartedActivity();
        assertEquals(WorkActivity.class.getName(), back.getComponent().getClassName());
        // The extra picks the workbench entry to show; rebuilding the workbench from this intent
        // proves position 5 ends up checked.
        assertEquals(5, back.getIntExtra("currIndex", 0));
        // The form finishes itself, so going back does not return to the submitted form.
        assertTrue(day.isFinishing());
        WorkActivity again = Robolectric.buildActivity(WorkActivity.class, back).setup().get();
        assertEquals(5, ((GridView) again.findViewById(R.id.gv_work)).getCheckedItemPosition());
    }

    @Test
    public void aFormHoldsFourPhotosAtMostAndNoPhotoTwice() throws Exception {
        // Five pictures, one more than the form can hold.
        String[] pics = new String[5];
        for (int i = 0; i < pics.length; i++) {
            pics[i] = photo(Environment.DIRECTORY_PICTURES, "p" + i + ".png", Color.rgb(40 * i, 80, 120));
            // Modification times rise one second per index, so pics[4] is the newest and is listed
            // first in the album.
            new File(pics[i]).setLastModified(1500000000000L + i * 1000L);
        }
        DayActivity day = Robolectric.buildActivity(DayActivity.class).setup().get();
        GridView photos = day.findViewById(R.id.gv_uploadphoto_image);
        TextView count = day.findViewById(R.id.tv_number);
        // picked builds the picker's result by hand; the second result repeats pics[1], which is
        // dropped, so the count reaches three, not four.
        shadowOf(day).receiveResult(albumIntent(day), Activity.RESULT_OK, picked(pics[0], pics[1]));
        shadowOf(day).receiveResult(albumIntent(day), Activity.RESULT_OK, picked(pics[1], pics[2]));
        assertEquals("3", count.getText().toString());

        // the album lets the user tick one more only (the newest picture is listed first)
        Intent open = albumIntent(day);
        // The album reads external storage, so the permission is granted before the picker is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SuggestionSelectPictureActivity picker = Robolectric.buildActivity(SuggestionSelectPictureActivity.class, open).setup().get();
        GridView grid = picker.findViewById(R.id.gv_pictures);
        // With three photos held, the first tick (pics[4]) fits and the second would make five, so
        // it is refused with a toast and left unticked.
        tick(grid, 0);
        tick(grid, 1);
        assertEquals("最多只能选择4张图片", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.right_name).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        // Only the one accepted tick comes back, as a list under the same key the form reads.
        assertEquals(Arrays.asList(pics[4]), result.getSerializableExtra("intent_selected_picture"));
        shadowOf(day).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals("4", count.getText().toString());

        // full: the add tile is hidden; ✕ frees a place and the album opens again
        View addTile = photos.getAdapter().getView(4, null, photos).findViewById(R.id.child_iv);
        // With four photos the add tile sits at position 4 and is hidden, so no fifth pick can
        // start.
        assertEquals(View.GONE, addTile.getVisibility());
        // Deleting position 3 removes the fourth photo; position 3 then holds the add tile again,
        // which the next click uses.
        photos.getAdapter().getView(3, null, photos).findViewById(R.id.child_delete).performClick();
        assertEquals("3", count.getText().toString());
        photos.getAdapter().getView(3, null, photos).findViewById(R.id.child_iv).performClick();
        popup().getContentView().findViewById(R.id.btn_choose_photo).performClick();
        // A new album request proves the cap is lifted once a place is free.
        assertNotNull(shadowOf(day).getNextStartedActivityForResult());
    }

    @Test
    public void theCameraWritesThroughTheFileProviderOnceAllowed() throws Exception {
        // one storage root, as on a device (Robolectric keeps the public folders apart from it), and a
        // FileProvider that reads it afresh (it caches its roots in a static map across tests)
        Path sdcard = RuntimeEnvironment.getTempDirectory().create("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        // The cache is a private static field read by reflection; if the library renames it,
        // getDeclaredField throws and the test fails before any screen opens.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        GridView photos = intro.findViewById(R.id.gv_uploadphoto_image);
        // The camera permission has not been granted yet, so the first tap must ask for it instead
        // of starting the camera.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.child_iv).performClick();
        popup().getContentView().findViewById(R.id.btn_take_photo).performClick();
        // Robolectric records a permission request as an activity started for a result with this
        // action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(intro).getNextStartedActivityForResult().intent.getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(intro).getLastRequestedPermission().requestedPermissions[0]);

        // After the grant the same button is tapped again, and this time the capture intent goes
        // out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        popup().getContentView().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri target = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", target.getScheme());
        assertEquals("com.ralvitec.assess.fileprovider", target.getAuthority());
        // the camera app saves its shot where the Uri points: <storage root>/Pictures/Night/IMG_....jpg
        assertTrue(target.getPath().matches("/external/Pictures/Night/IMG_\\d{8}_\\d{6}\\.jpg"));
        // The provider path starts with the external root's name; stripping it maps the Uri onto
        // the storage root, e.g. /external/Pictures/Night/IMG_x.jpg becomes
        // sdcard/Pictures/Night/IMG_x.jpg.
        File shot = new File(sdcard.toFile(), target.getPath().substring("/external".length()));
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        // No data intent is passed, as with a camera given EXTRA_OUTPUT, so the form must count
        // the file it named itself.
        shadowOf(intro).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals("1", ((TextView) intro.findViewById(R.id.tv_number)).getText().toString());
        intro.findViewById(R.id.rl_submit).performClick();
        // The intro form also sends currIndex 5 back to the workbench on submit.
        assertEquals(5, shadowOf(intro).getNextStartedActivity().getIntExtra("currIndex", 0));
    }

    /**
     * Gives the most recent popup shown anywhere in the application; callers chain on it, so it
     * must follow the click that opened one.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Writes a small picture into a public folder of the device, as the camera app would. */
    static String photo(String folder, String name, int color) throws Exception {
        // mkdirs is needed because fresh test storage may not have the public folder yet.
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // A solid 600 by 400 fill of the given colour makes each test picture a distinct, readable
        // PNG.
        BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(color));
        g.fillRect(0, 0, 600, 400);
        g.dispose();
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }

    /** Opens the album from the form's own popup and ticks the given picture. */
    static Intent pickInAlbum(Intent open, String picture) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SuggestionSelectPictureActivity picker = Robolectric.buildActivity(SuggestionSelectPictureActivity.class, open).setup().get();
        GridView grid = picker.findViewById(R.id.gv_pictures);
        // Every grid item equal to the path is ticked; items are compared as the absolute paths
        // that photo returns.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (picture.equals(grid.getAdapter().getItem(i))) {
                tick(grid, i);
            }
        }
        picker.findViewById(R.id.right_name).performClick();
        // The picker must confirm with RESULT_OK, or the form would ignore the pick.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    /**
     * The row view is built fresh from the adapter and the position doubles as the item id.
     */
    private static void tick(GridView grid, int i) {
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    private static Intent albumIntent(DayActivity day) {
        GridView photos = day.findViewById(R.id.gv_uploadphoto_image);
        // The add tile is always the adapter's last position: with three photos the count is 4 and
        // the add tile is at 3.
        int add = photos.getAdapter().getCount() - 1;
        photos.getAdapter().getView(add, null, photos).findViewById(R.id.child_iv).performClick();
        popup().getContentView().findViewById(R.id.btn_choose_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(day).getNextStartedActivityForResult();
        // A null here means the tap did not reach the album, e.g. when the add tile is hidden on a
        // full form.
        assertFalse(pick == null);
        return pick.intent;
    }

    private static Intent picked(String... paths) {
        // The key matches the picker's own result extra, so the form handles this intent like a
        // real pick.
        return new Intent().putExtra("intent_selected_picture", new ArrayList<>(Arrays.asList(paths)));
    }
}
