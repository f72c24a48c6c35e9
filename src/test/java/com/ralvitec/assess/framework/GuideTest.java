/*
 * Checks the teaching guide by age stage and the picture viewer against the test backend. The
 * first test opens the guide, finds the page fragment for age stage 48 by its arguments, and walks
 * its nested fragments: the indoor and outdoor question previews, then the indoor and outdoor
 * material lists, each switched by an rb_metral button. It then opens a material picture and
 * checks the viewer intent, and finally makes the age-stage request fail to reach the network
 * error page. The second test downloads a picture and compares its bytes with the backend's data
 * file. page, child and listed find fragments and read list rows.
 */
package com.ralvitec.assess.framework;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ralvitec.assess.framework.activity.guide.PictureActivity;
import com.ralvitec.assess.framework.activity.guide.TabLayoutActivity;
import com.ralvitec.assess.framework.fragment.guide.InDoorFragment;
import com.ralvitec.assess.framework.fragment.guide.MetralPalyFragment;
import com.ralvitec.assess.framework.fragment.guide.MetralReadyFragment;
import com.ralvitec.assess.framework.fragment.guide.OutDoorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;

import static com.ralvitec.assess.framework.FrameworkTesting.texts;
import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teaching guide by age (previews and materials); the picture viewer's download. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void guideShowsQuestionPreviewsAndMaterialsOfTheAge() {
        // A fresh backend and a signed-in teacher; teacher_id 1001 matches the user id signIn
        // saves.
        Backend b = Backend.start();
        FrameworkTesting.signIn(RuntimeEnvironment.getApplication());
        TabLayoutActivity guide = Robolectric.buildActivity(TabLayoutActivity.class,
                new Intent().putExtra("teacher_id", "1001")).setup().get();
        // The page for age stage 48 exists only once the guide has built its pages, so both the
        // fragment and its view are awaited.
        waitFor("the month pages", () -> page(guide, "48") != null && page(guide, "48").getView() != null);
        MetralPalyFragment page = page(guide, "48");
        waitFor("the indoor question", () -> texts(page.titlePreviewFragment.indoorFragment.getView()).contains("幼儿能按顺序讲出图意"));
        // The first path segment of the indoor paper request names the service it went through.
        assertEquals("ralvitec_furion", b.requestsTo("/api/v1/indoor_behavior/paper").get(0).path.split("/")[1]);

        // rb_metral inside the preview fragment switches it to the outdoor preview;
        // outdoorFragment stays null until then.
        page.titlePreviewFragment.getView().findViewById(R.id.rb_metral).performClick();
        waitFor("the outdoor question", () -> page.titlePreviewFragment.outdoorFragment != null
                && texts(page.titlePreviewFragment.outdoorFragment.getView()).contains("幼儿能保持平衡"));

        // The same id on the page's own view switches from the previews to the material page.
        page.getView().findViewById(R.id.rb_metral).performClick();
        waitFor("the material page", () -> child(page, MetralReadyFragment.class) != null);
        MetralReadyFragment materials = child(page, MetralReadyFragment.class);
        waitFor("the indoor materials", () -> child(materials, InDoorFragment.class) != null
                && listed(child(materials, InDoorFragment.class).getView()).contains("苹果模型 5 个"));
        // Here the rb_metral of the material page switches its list to the outdoor materials.
        materials.getView().findViewById(R.id.rb_metral).performClick();
        waitFor("the outdoor materials", () -> child(materials, OutDoorFragment.class) != null
                && listed(child(materials, OutDoorFragment.class).getView()).contains("平整场地"));

        ListView indoor = child(materials, InDoorFragment.class).getView().findViewById(R.id.lv_listview);
        // Builds the first indoor material row, then the first cell of its picture grid; clicking
        // the image starts PictureActivity with the picture's URL as path.
        GridView pictures = indoor.getAdapter().getView(0, null, indoor).findViewById(R.id.gv_pic);
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.iv_pic).performClick();
        Intent picture = shadowOf(guide).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("http://static.example/guide/m1.png", picture.getStringExtra("path"));

        // From here the age-stage request answers 500, so the next guide shows netWorkDisenable
        // instead of its viewpager.
        b.route("/api/v1/age_stages", r -> Backend.json(500, "{}"));
        // The failing guide is built in landscape, so the error page is also checked in that
        // configuration.
        RuntimeEnvironment.setQualifiers("+land");
        TabLayoutActivity failed = Robolectric.buildActivity(TabLayoutActivity.class,
                new Intent().putExtra("teacher_id", "1001")).setup().get();
        waitFor("the network error", () -> failed.findViewById(R.id.netWorkDisenable).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.viewpager).getVisibility());
        // Back on the error page finishes the activity.
        failed.onBackPressed();
        assertTrue(failed.isFinishing());
    }

    @Test
    public void pictureIsDownloadedIntoThePictures() throws Exception {
        Backend.start();
        PictureActivity viewer = Robolectric.buildActivity(PictureActivity.class,
                new Intent().putExtra("path", "http://static.example/guide/m2.png")).setup().get();
        viewer.findViewById(R.id.iv_download).performClick();
        waitFor("the toast", () -> viewer.getString(R.string.savesucceed).equals(ShadowToast.getTextOfLatestToast()));
        // Lists the public pictures directory for names ending in m2.png; exactly one file must
        // exist, byte for byte equal to the backend's data file.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.endsWith("m2.png"));
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/data/guide/m2.png").toPath()),
                Files.readAllBytes(saved[0].toPath()));
    }

    private static MetralPalyFragment page(TabLayoutActivity guide, String ageStage) {
        for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
            // Pages are told apart by the age_stage string in their arguments; the first match is
            // returned, or null when no such page exists yet.
            if (f instanceof MetralPalyFragment && ageStage.equals(f.getArguments().getString("age_stage"))) {
                return (MetralPalyFragment) f;
            }
        }
        return null;
    }

    /**
     * First child fragment of the given type, or null when none is attached yet; the waitFor
     * conditions rely on that null.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The texts of the rows of a fragment's material list. */
    private static String listed(View root) {
        ListView list = root.findViewById(R.id.lv_listview);
        StringBuilder out = new StringBuilder();
        // Returns an empty string while the list has no adapter; otherwise it joins the texts of
        // every row built from the adapter.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }
}
