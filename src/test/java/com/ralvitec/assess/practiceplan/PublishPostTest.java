/*
 * Robolectric tests drive DynamicStateActivity, the post editor, against an in-process Backend.
 * The main test fills a post step by step: text, a photo returned to the picker, a baby from
 * StatusVisibleActivity and a label from TagActivity. It then publishes, and expects the editor to
 * finish and one file to land in AppConfig.LOCAL_CACHE_PATH while the feed shows the queued post.
 * Running NetworkStateService by hand then uploads the post, so the store holds the topic and the
 * cache is empty again. Other tests record a voice clip through the editor's dialog and check that
 * TagActivity keeps a picked label across recreation; contrast measures the title bar's colours.
 */
package com.ralvitec.assess.practiceplan;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvitec.assess.MainActivity;
import com.ralvitec.assess.MainTesting;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.practiceplan.activity.DynamicStateActivity;
import com.ralvitec.assess.practiceplan.activity.StatusVisibleActivity;
import com.ralvitec.assess.practiceplan.activity.TagActivity;
import com.ralvitec.assess.practiceplan.fragment.ClassZoneFragment;
import com.ralvitec.assess.practiceplan.service.NetworkStateService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.Backend;
import cn.finalteam.galleryfinal.model.MediaInfo;

import static com.ralvitec.assess.practiceplan.CircleTests.follow;
import static com.ralvitec.assess.practiceplan.CircleTests.json;
import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post with text, a photo, a visible baby and a label is queued, uploaded, and then shows in the feed; a voice clip records into a post. */
@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {

    @Rule
    public final MainTesting t = new MainTesting(Backend.start());

    @Test
    public void postIsQueuedUploadedAndShownInTheFeed() throws Exception {
        Backend b = CircleTests.signIn(RuntimeEnvironment.getApplication());
        b.store.add("kids", json("{\"kindergarten_id\":1,\"bid\":\"k-1731\",\"kid_id\":\"k-1731\",\"name\":\"小明\",\"gender\":1,\"klass_id\":173}"));
        MainActivity feed = CircleTests.host(t, CircleTests.klass(173), new ClassZoneFragment());
        RecyclerView topics = feed.findViewById(R.id.class_zone_listview);
        // Waiting for a topic list request as well as the empty view makes sure the feed's first
        // load has finished, so a later item count of 1 can only come from the new post.
        waitFor("the empty feed", () -> b.requestsTo("/api/v2/topic/list").size() > 0
                && feed.findViewById(R.id.no_dynamic_root).getVisibility() == View.VISIBLE);

        // The kid_id extra carries CircleTests.klass(173), the same value the feed was hosted
        // with, and it becomes the topic's klass_id after upload.
        Intent start = new Intent(feed, DynamicStateActivity.class)
                .putExtra("kid_id", CircleTests.klass(173)).putExtra("friend_type", 1);
        DynamicStateActivity post = Robolectric.buildActivity(DynamicStateActivity.class, start).setup().get();
        // 发布 (grey while empty, blue once there is text) and the white title stand out from the bar
        int bar = ((ColorDrawable) post.findViewById(R.id.base_title_root).getBackground()).getColor();
        TextView publish = post.findViewById(R.id.tv_base_title_function);
        // A ratio of 3 is the WCAG minimum for large text; the publish label is checked while the
        // post is empty, and again once text has enabled it.
        assertTrue(contrast(publish.getCurrentTextColor(), bar) >= 3);
        ((EditText) post.findViewById(R.id.et_desc)).setText("户外活动");
        assertTrue(publish.isEnabled() && contrast(publish.getCurrentTextColor(), bar) >= 3);
        assertTrue(contrast(((TextView) post.findViewById(R.id.tv_base_title)).getCurrentTextColor(), bar) >= 3);

        // Clicking the picture icon starts a picker; the test answers that started intent with one
        // MediaInfo under extra-args-selected-photos, and the grid then reports 2 items for the
        // single photo.
        post.findViewById(R.id.iv_picture).performClick();
        Intent picker = shadowOf(post).getNextStartedActivity();
        MediaInfo photo = new MediaInfo();
        photo.setPhotoPath(png(post).getAbsolutePath());
        ArrayList<MediaInfo> photos = new ArrayList<>();
        photos.add(photo);
        shadowOf(post).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra-args-selected-photos", photos));
        waitFor("the photo", () -> ((GridView) post.findViewById(R.id.dg_imgs)).getAdapter().getCount() == 2);

        post.findViewById(R.id.rl_people).performClick();
        StatusVisibleActivity people = follow(post, StatusVisibleActivity.class);
        // A default MyBabyBean comes back first; it names no baby, so tv_baby_name stays empty.
        ArrayList<MyBabyBean> unchecked = new ArrayList<>();
        unchecked.add(new MyBabyBean());
        shadowOf(post).receiveResult(people.getIntent(), Activity.RESULT_OK, new Intent().putExtra("baby", unchecked));
        assertEquals("", ((TextView) post.findViewById(R.id.tv_baby_name)).getText().toString());
        RecyclerView babies = people.findViewById(R.id.lv_listView);
        // More than one child means the class's babies have loaded. The first row is picked and
        // sureBt confirms it, and returnResult then hands StatusVisibleActivity's result back to
        // the editor, which fills in the seeded kid's name.
        waitFor("the class's babies", () -> babies.getChildCount() > 1);
        babies.getChildAt(0).findViewById(R.id.rl_root).performClick();
        people.findViewById(R.id.sureBt).performClick();
        CircleTests.returnResult(post, people);
        assertEquals("小明", ((TextView) post.findViewById(R.id.tv_baby_name)).getText().toString());

        post.findViewById(R.id.rl_choose_label).performClick();
        TagActivity tags = follow(post, TagActivity.class);
        // The first group's first tag is picked and the title button confirms it; that tag must
        // come back as the topic's first label after upload.
        ListView groups = tags.findViewById(R.id.tagListView);
        View health = groups.getAdapter().getView(0, null, groups);
        GridView healthTags = health.findViewById(R.id.selecetTagGridView);
        healthTags.performItemClick(null, 0, 0);
        tags.findViewById(R.id.tv_base_title_function).performClick();
        CircleTests.returnResult(post, tags);

        // Publishing finishes the editor and starts services; any started before
        // NetworkStateService are skipped until its intent is found.
        post.findViewById(R.id.tv_base_title_function).performClick();
        assertTrue(post.isFinishing());
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!NetworkStateService.class.getName().equals(upload.getComponent().getClassName())) {
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Before upload the post exists only as one file in the local cache, which the feed
        // already lists as its single item.
        File[] queued = new File(AppConfig.LOCAL_CACHE_PATH).listFiles();
        assertEquals(1, queued.length);
        waitFor("the queued post in the feed", () -> topics.getAdapter().getItemCount() == 1);

        // The service is built from the captured intent and started by hand with flags 0 and start
        // id 1.
        Robolectric.buildService(NetworkStateService.class, upload).create().startCommand(0, 1);
        waitFor("the published topic", () -> b.store.first("topics", "message", "户外活动") != null);
        JsonObject topic = b.store.first("topics", "message", "户外活动");
        // The asserts check that klass_id comes from the kid_id extra and kid_ids from the picked
        // baby k-1731, and that file_type 2 marks the uploaded PNG.
        assertEquals(173, topic.getAsJsonArray("klass_id").get(0).getAsInt());
        assertEquals("体态", topic.getAsJsonArray("labels").get(0).getAsString());
        assertEquals("k-1731", topic.getAsJsonObject("visible").getAsJsonArray("kid_ids").get(0).getAsString());
        assertEquals(2, topic.getAsJsonArray("files").get(0).getAsJsonObject().get("file_type").getAsInt());
        // The wait needs a second list request as well as one row with the post's text and a
        // visible like button, so it passes only after the feed has asked the server again.
        waitFor("the feed to show the published topic", () -> b.requestsTo("/api/v2/topic/list").size() > 1
                && topics.getAdapter().getItemCount() == 1 && topics.getChildCount() == 1
                && "户外活动".equals(((TextView) topics.getChildAt(0).findViewById(R.id.class_zone_item_content)).getText().toString())
                && topics.getChildAt(0).findViewById(R.id.class_zone_item_function_good).getVisibility() == View.VISIBLE);
        // Once the upload is done the queued file is gone, leaving the cache empty.
        assertEquals(0, new File(AppConfig.LOCAL_CACHE_PATH).listFiles().length);
    }

    @Test
    public void voiceClipIsRecordedIntoThePost() {
        CircleTests.signIn(RuntimeEnvironment.getApplication());
        // Recording and storage permissions are granted to the application before the editor
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DynamicStateActivity post = Robolectric.buildActivity(DynamicStateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicStateActivity.class)
                        .putExtra("kid_id", CircleTests.klass(176)).putExtra("friend_type", 1)).setup().get();
        post.findViewById(R.id.iv_voice).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first click on iv_start begins recording and switches the prompt to voice_play.
        // Advancing the system clock 45 seconds before the second click gives the clip its length.
        // The clip then shows as 45" in the visible content row and enables publishing without any
        // text.
        dialog.findViewById(R.id.iv_start).performClick();
        assertEquals(post.getString(R.string.voice_play), ((TextView) dialog.findViewById(R.id.tv_ready_text)).getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(45));
        dialog.findViewById(R.id.iv_start).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, post.findViewById(R.id.ll_content).getVisibility());
        assertEquals("45\"", ((TextView) post.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(post.findViewById(R.id.tv_base_title_function).isEnabled());
    }

    @Test
    public void pickedLabelStaysPickedWhenThePickerIsRecreated() {
        // selectedTags is static and lives across tests in the same process, so it is cleared
        // first; the single pick must then survive recreate and appear as one item in the selected
        // list.
        LabelDataFactory.selectedTags.clear();
        ActivityController<TagActivity> tags = Robolectric.buildActivity(TagActivity.class).setup();
        ListView groups = tags.get().findViewById(R.id.tagListView);
        GridView healthTags = groups.getAdapter().getView(0, null, groups).findViewById(R.id.selecetTagGridView);
        healthTags.performItemClick(null, 0, 0);
        tags.recreate();
        assertEquals(1, ((RecyclerView) tags.get().findViewById(R.id.selecetTagRecyclerView)).getAdapter().getItemCount());
    }

    /** WCAG contrast ratio of two colours. */
    private static double contrast(int a, int b) {
        // Color.luminance gives relative luminance from 0 to 1, and the 0.05 added to each keeps
        // the divisor above zero; white on black gives 1.05 / 0.05 = 21, and two equal colours
        // give 1.
        double la = Color.luminance(a), lb = Color.luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static File png(Activity context) throws Exception {
        // An 8 by 8 ARGB bitmap is written as PNG into the activity's files dir, so the picked
        // photo's path points at an existing image file.
        File file = new File(context.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
