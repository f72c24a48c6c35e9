/*
 * Robolectric tests of the month preview screen against an in-process Backend. Each test opens
 * ETabLayoutActivity with a kindergarten id and polls with WeighingJobTest.waitUntil until the
 * tabs, filled from the backend's age stages, appear. One test checks the question preview and
 * materials list of a single month page; the other recreates the screen and counts preview
 * fragments nested in each month page.
 */
package com.ralvitec.assess.earlyeducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.assess.earlyeducation.activity.ETabLayoutActivity;
import com.ralvitec.assess.earlyeducation.fragment.EMetralPalyFragment;
import com.ralvitec.assess.earlyeducation.fragment.ETitleInDoorFragment;
import com.ralvitec.assess.general.WeighingJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/** The early preview by month: one tab per age stage, the question preview and the materials of a month. */
@RunWith(RobolectricTestRunner.class)
public class EarlyPreviewJobTest {

    @Test
    public void monthShowsItsQuestionPreviewAndMaterials() throws Exception {
        Backend b = Backend.start();
        // Requests are counted before the screen opens, so get(asked) is the first request this
        // screen makes, not one from earlier in the run.
        int asked = b.requestsTo("/api/v1/age_stages").size();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ETabLayoutActivity.class)
                .putExtra("kindergarten_id", "438");
        ETabLayoutActivity activity = Robolectric.buildActivity(ETabLayoutActivity.class, start).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // One tab per row of the backend's age_stages table.
        WeighingJobTest.waitUntil(() -> tabs.getTabCount() == b.store.table("age_stages").size());
        assertEquals("teacher_id=438", "teacher_id=" + b.requestsTo("/api/v1/age_stages").get(asked).param("teacher_id"));

        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        assertEquals("50个月", tabs.getTabAt(2).getText().toString());
        // The page is taken from the adapter's getItem; the cast holds only while the pager uses a
        // FragmentPagerAdapter.
        EMetralPalyFragment month = (EMetralPalyFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        View page = month.getView();
        // The counter reading 1/2 shows the first of two questions has loaded into the page.
        WeighingJobTest.waitUntil(() -> "1/2".contentEquals(((TextView) page.findViewById(R.id.tv_option_num)).getText()));
        assertEquals("请幼儿找出红色的卡片", ((TextView) page.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("颜色卡片 3 张", ((TextView) page.findViewById(R.id.tv_metral_desc)).getText().toString());

        // The materials button fills the list asynchronously, so the wait checks that the list,
        // its adapter and both rows exist.
        page.findViewById(R.id.rb_metral).performClick();
        WeighingJobTest.waitUntil(() -> page.findViewById(R.id.lv_listview) != null
                && ((ListView) page.findViewById(R.id.lv_listview)).getAdapter() != null
                && ((ListView) page.findViewById(R.id.lv_listview)).getAdapter().getCount() == 2);
        ListView materials = page.findViewById(R.id.lv_listview);
        // The first material row repeats the material summary shown on the question page.
        assertEquals("颜色卡片 3 张", ((TextView) materials.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString());
    }

    /** A recreated screen (a rotation) keeps one question preview on each month page. */
    @Test
    public void recreatedScreenKeepsOnePreviewPerMonth() throws Exception {
        // The backend is only needed for the screen to load; its requests are not checked here.
        Backend.start();
        ActivityController<ETabLayoutActivity> screen = Robolectric.buildActivity(ETabLayoutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ETabLayoutActivity.class).putExtra("kindergarten_id", "438")).setup();
        TabLayout tabs = screen.get().findViewById(R.id.tabs);
        // Recreating only after tabs exist means the month fragments were created before the
        // restore.
        WeighingJobTest.waitUntil(() -> tabs.getTabCount() > 0);
        screen.recreate();
        // Idling the main looper lets the recreated activity restore and attach its fragments.
        shadowOf(Looper.getMainLooper()).idle();
        int months = 0;
        for (Fragment month : screen.get().getSupportFragmentManager().getFragments()) {
            if (month instanceof EMetralPalyFragment) {
                months++;
                int previews = 0;
                for (Fragment child : month.getChildFragmentManager().getFragments()) {
                    previews += child instanceof ETitleInDoorFragment ? 1 : 0;
                }
                // Exactly one preview per month page; a restore that added a second child would
                // fail here.
                assertEquals(1, previews);
            }
        }
        // Without this, a page list with no month fragments would pass the loop unchecked.
        assertTrue(months > 0);
    }
}
