/*
 * Robolectric tests drive the class circle feed against an in-process Backend. The tests seed its
 * store with topics, kids, files and likes before the screen opens, and read its request log
 * afterwards. One long test walks a single feed through a like, an unlike, the visibility list,
 * the picture preview, the video download and a delete, in that order, because each step reads
 * rows that earlier steps left in place. The other two tests pull the feed down with pullDown to
 * start a refresh: one on a class with no topics, and one that removes the fragment while its
 * refresh is still pending.
 */
package com.ralvitec.assess.practiceplan;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvitec.assess.MainActivity;
import com.ralvitec.assess.MainTesting;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.fragment.ClassFragment;
import com.ralvitec.assess.practiceplan.activity.PicPreviewActivity;
import com.ralvitec.assess.practiceplan.activity.VisibleActivity;
import com.ralvitec.assess.practiceplan.fragment.ClassZoneFragment;
import com.ralvitec.assess.service.view.pullview.PullRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import backend.Backend;

import static com.ralvitec.assess.practiceplan.CircleTests.TEACHER;
import static com.ralvitec.assess.practiceplan.CircleTests.follow;
import static com.ralvitec.assess.practiceplan.CircleTests.json;
import static com.ralvitec.assess.practiceplan.CircleTests.topic;
import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The class tab shows the circle of the teacher's class: its topics, who sees one, its picture, a downloaded video; like, unlike and delete one's own topic. */
@RunWith(RobolectricTestRunner.class)
public class ClassCircleTest {

    /**
     * JUnit makes a new test class instance for each test method, so every test gets its own
     * MainTesting rule around a freshly started Backend.
     */
    @Rule
    public final MainTesting t = new MainTesting(Backend.start());

    @Test
    public void feedShowsTheClassTopicsAndLikesUnlikesAndDeletes() {
        Backend b = CircleTests.signIn(RuntimeEnvironment.getApplication());
        // Topic 1711 belongs to another publisher in class 171 and carries one video entry
        // (file_type 3); the files record added below serves that video's path when the row's
        // thumbnail is clicked.
        b.store.add("topics", topic(1711, 171, "1799", "周老师", "秋游照片",
                "[{\"file_type\":3,\"file\":\"http://files.example/circle/1711.mp4\",\"duration\":5}]"));
        // Topic 1712 is the signed-in teacher's own, with one picture entry (file_type 2); adding
        // k-1711 to its visible kid_ids, together with the matching kids record, gives the
        // visibility screen exactly one name to list.
        JsonObject own = topic(1712, 171, TEACHER, "陈老师", "明天带水杯", "[{\"file_type\":2,\"file\":\"http://files.example/circle/1712.png\"}]");
        own.getAsJsonObject("visible").getAsJsonArray("kid_ids").add("k-1711");
        b.store.add("topics", own);
        b.store.add("kids", json("{\"kindergarten_id\":1,\"kid_id\":\"k-1711\",\"name\":\"小红\",\"gender\":2,\"klass_id\":171}"));
        b.store.add("files", json("{\"path\":\"/circle/1711.mp4\",\"content_type\":\"video/mp4\",\"data\":\"AAAAGGZ0eXA=\"}"));
        // Topic 1713 sits in class 172, so it must not appear once the feed loads class 171; the
        // two-row wait below depends on that.
        b.store.add("topics", topic(1713, 172, TEACHER, "陈老师", "别的班", "[]"));
        // One existing like on topic 1711 from a parent (liker_type 2) sets that row's like count
        // to 1 before the teacher likes it.
        b.store.add("topic_likes", json("{\"like_id\":1791,\"topic\":1711,\"parent_id\":1,\"kid_id\":\"k\",\"teacher_id\":0,"
                + "\"liker_name\":\"豆豆妈妈\",\"liker_type\":2}"));

        CircleTests.ownKlass(b, 171);
        MainActivity host = CircleTests.host(t, null, ClassFragment.onJump());
        // The circle list exists only after ClassFragment has inflated its page, so the lookup has
        // to wait before the list can be captured.
        waitFor("the class circle", () -> host.findViewById(R.id.class_zone_listview) != null);
        RecyclerView list = host.findViewById(R.id.class_zone_listview);
        // Requiring both the adapter count and the child count to be 2 makes sure the rows are
        // laid out, not just loaded, before getChildAt is used.
        waitFor("the class topics", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View mine = list.getChildAt(0);
        View other = list.getChildAt(1);
        assertEquals("明天带水杯", text(mine, R.id.class_zone_item_content));
        assertEquals("秋游照片", text(other, R.id.class_zone_item_content));
        // The parent's like renders as three tab characters, the liker's name and a fixed suffix.
        assertEquals("\t\t\t豆豆妈妈家长", text(other, R.id.class_zone_item_good_persons_tv));
        // Topic 1711's publisher is not TEACHER, so its delete button must be gone; only the own
        // topic offers delete.
        assertEquals(View.GONE, other.findViewById(R.id.class_zone_item_function_delete).getVisibility());

        other.findViewById(R.id.class_zone_item_function_good).performClick();
        // The count goes from the seeded 1 to 2; the row is fetched again inside the wait because
        // the list can rebind its children after the change.
        waitFor("the like", () -> "2".equals(text(list.getChildAt(1), R.id.class_zone_item_function_num)));
        assertEquals(1, b.store.where("topic_likes", "liker_name", "陈老师").size());
        // The new like's id is kept so that the unlike can be checked by id rather than by name.
        String likeId = b.store.first("topic_likes", "liker_name", "陈老师").get("like_id").getAsString();

        // A second click on the same like button acts as an unlike: the count returns to 1 and the
        // stored like with that id is removed.
        list.getChildAt(1).findViewById(R.id.class_zone_item_function_good).performClick();
        waitFor("the unlike", () -> "1".equals(text(list.getChildAt(1), R.id.class_zone_item_function_num)));
        assertNull(b.store.first("topic_likes", "like_id", likeId));

        // The range button on the own topic opens VisibleActivity, which lists the kids from the
        // topic's visible kid_ids, with names taken from the kids store.
        list.getChildAt(0).findViewById(R.id.class_zone_item_function_range).performClick();
        VisibleActivity visible = follow(host, VisibleActivity.class);
        ListView kids = visible.findViewById(R.id.visible_listview);
        waitFor("who can see the topic", () -> kids.getAdapter().getCount() == 1);
        assertEquals("小红", text(kids.getAdapter().getView(0, null, kids), R.id.visible_item_name));
        // Clicking the first cell of the own topic's picture grid opens PicPreviewActivity with
        // one page for its single picture entry.
        GridView pictures = list.getChildAt(0).findViewById(R.id.class_zone_pic_type_item_gv);
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        assertEquals(1, ((ViewPager) follow(host, PicPreviewActivity.class).findViewById(R.id.pic_preview_viewpager)).getAdapter().getCount());
        // After the video thumbnail is clicked, the test expects an ACTION_VIEW intent typed
        // video/mp4 and an 8-byte file under AppConfig.VIDEO_DOWNLOAD_PATH named after the URL's
        // last segment; the wait covers the download.
        list.getChildAt(1).findViewById(R.id.class_zone_video_type_item_video_pic).performClick();
        waitFor("the downloaded video to open", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/mp4", open.getType());
        assertEquals(8, new File(AppConfig.VIDEO_DOWNLOAD_PATH, "1711.mp4").length());

        // Delete asks for confirmation first, and the dialog's OK button id is resolved by name at
        // run time. Only after that click must the topic leave the list and the store, with
        // exactly one request to /api/v2/topic/delete/1712.
        list.getChildAt(0).findViewById(R.id.class_zone_item_function_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(host.getResources().getIdentifier("btn_custom_dialog_ok", "id", host.getPackageName())).performClick();
        waitFor("the deleted topic to go", () -> list.getAdapter().getItemCount() == 1);
        assertNull(b.store.first("topics", "topic_id", 1712));
        assertEquals(1, b.requestsTo("/api/v2/topic/delete/1712").size());
    }

    /**
     * With no topics stored for class 177 the feed shows its empty view; a pull must then still
     * end the refreshing state even though the answer is empty.
     */
    @Test
    public void refreshOfAClassWithoutTopicsEnds() {
        CircleTests.signIn(RuntimeEnvironment.getApplication());
        MainActivity host = CircleTests.host(t, CircleTests.klass(177), new ClassZoneFragment());
        waitFor("the empty feed", () -> host.findViewById(R.id.no_dynamic_root).getVisibility() == View.VISIBLE);
        PullRefreshLayout pull = pullDown(host);
        waitFor("the refresh to end", () -> !pull.isRefreshing());
    }

    /**
     * The fragment is removed with commitNow while the pull's request is still open, and settle
     * then lets the pending work run; there is no assertion, so the test passes as long as nothing
     * throws.
     */
    @Test
    public void leavingTheFeedDuringARefreshDropsItsAnswer() {
        Backend b = CircleTests.signIn(RuntimeEnvironment.getApplication());
        b.store.add("topics", topic(1781, 178, "1799", "周老师", "秋游照片", "[]"));
        ClassZoneFragment feed = new ClassZoneFragment();
        MainActivity host = CircleTests.host(t, CircleTests.klass(178), feed);
        RecyclerView list = host.findViewById(R.id.class_zone_listview);
        waitFor("the class topic", () -> list.getChildCount() == 1);
        pullDown(host);
        host.getSupportFragmentManager().beginTransaction().remove(feed).commitNow();
        CircleTests.settle();
    }

    /** Pulls the feed down and lets go, which starts a refresh; the pull layout. */
    private static PullRefreshLayout pullDown(MainActivity host) {
        PullRefreshLayout pull = host.findViewById(R.id.pull_layout);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; the down is
        // at y 0 and the up at y 400 with no move between, so the layout must read the 400-pixel
        // drop from these two events alone.
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
        assertTrue(pull.isRefreshing());
        return pull;
    }

    /**
     * The cast throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
