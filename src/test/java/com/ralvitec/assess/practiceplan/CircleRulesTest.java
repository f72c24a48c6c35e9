/*
 * Checks the class circle's access and posting rules through ClassZoneFragment hosted in
 * MainActivity and through DynamicStateActivity. CircleTests seeds the Backend store and the user
 * session for each case. A kindergarten without the circle function and a class owned by another
 * teacher each get a no-permission notice. A like on a topic removed from the store leaves the
 * count empty, and a locally stored pending post can be deleted along with its cache file. A post
 * with text alone is not published, and leaving it asks first.
 */
package com.ralvitec.assess.practiceplan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvitec.assess.MainActivity;
import com.ralvitec.assess.MainTesting;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.practiceplan.activity.DynamicStateActivity;
import com.ralvitec.assess.practiceplan.bean.VideoInfo;
import com.ralvitec.assess.practiceplan.fragment.ClassZoneFragment;
import com.ralvitec.assess.practiceplan.utils.LocalVideoStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;

import static com.ralvitec.assess.practiceplan.CircleTests.topic;
import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the class circle rests on: who may see it, a like the server refuses, what a post needs, pending posts. */
@RunWith(RobolectricTestRunner.class)
public class CircleRulesTest {

    @Rule
    public final MainTesting t = new MainTesting(Backend.start());

    @Test
    public void circleIsClosedToOtherClassesTeachersAndToUnpaidKindergartens() {
        // Kindergarten 18 is added with an empty function list, so the circle is not subscribed.
        // The notice is circle_buy_notify filled with the circle_evaluation_synthesize text.
        CircleTests.signIn(RuntimeEnvironment.getApplication(), 18, "[]");
        MainActivity unpaid = CircleTests.host(t, CircleTests.klass(181), new ClassZoneFragment());
        TextView notice = unpaid.findViewById(R.id.no_permission_view);
        waitFor("the unpaid notice", () -> notice.getVisibility() == View.VISIBLE);
        assertEquals(String.format(unpaid.getString(R.string.circle_buy_notify), unpaid.getString(R.string.circle_evaluation_synthesize)),
                notice.getText().toString());

        // The default sign-in uses kindergarten 17 with function 1, so the second notice comes
        // from ownership: class 182's only owner is changed to 1799 instead of the signed-in 1701.
        CircleTests.signIn(RuntimeEnvironment.getApplication());
        Klass others = CircleTests.klass(182);
        others.owners.get(0).user.identifier = "1799";
        MainActivity host = CircleTests.host(t, others, new ClassZoneFragment());
        TextView denied = host.findViewById(R.id.no_permission_view);
        waitFor("the teacher notice", () -> denied.getVisibility() == View.VISIBLE);
        assertEquals(host.getString(R.string.class_circle_no_permission_look), denied.getText().toString());
    }

    @Test
    public void refusedLikeLeavesTheHeartAndPendingPostCanBeDeleted() {
        Backend b = CircleTests.signIn(RuntimeEnvironment.getApplication());
        // Topic 1831 of class 183 is seeded so the feed lists it next to the pending post.
        b.store.add("topics", topic(1831, 183, "1799", "周老师", "已删除的动态", "[]"));
        VideoInfo pending = new VideoInfo();
        // The pending post is stored locally under "pic" plus a time-based itemnum. It lists
        // first, above the server topic, so the list holds two rows.
        pending.itemnum = String.valueOf(System.currentTimeMillis());
        pending.desc = "还没上传";
        pending.kid_id = 183;
        new LocalVideoStore<VideoInfo>().put("pic" + pending.itemnum, pending);
        MainActivity host = CircleTests.host(t, CircleTests.klass(183), new ClassZoneFragment());
        RecyclerView list = host.findViewById(R.id.class_zone_listview);
        waitFor("the topic and the pending post", () -> list.getChildCount() == 2);
        assertEquals("还没上传", ((TextView) list.getChildAt(0).findViewById(R.id.class_zone_item_content)).getText().toString());

        // The topic is removed only after the list has loaded, so it stays on screen while the
        // like request finds nothing on the server.
        b.store.table("topics").remove(b.store.first("topics", "topic_id", 1831));
        list.getChildAt(1).findViewById(R.id.class_zone_item_function_good).performClick();
        waitFor("the refused like", () -> b.requestsTo("/api/v2/topic/like").size() > 0);
        // settle idles without a visible change to wait for; the like count afterwards is still
        // empty.
        CircleTests.settle();
        assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.class_zone_item_function_num)).getText().toString());

        list.getChildAt(0).findViewById(R.id.class_zone_item_function_delete).performClick();
        // The dialog's OK button is found by resource name with getIdentifier. Confirming must
        // drop the adapter to one item and remove the cache file named after the post.
        ShadowDialog.getLatestDialog().findViewById(host.getResources().getIdentifier("btn_custom_dialog_ok", "id",
                host.getPackageName())).performClick();
        waitFor("the pending post to go", () -> list.getAdapter().getItemCount() == 1);
        assertFalse(new File(AppConfig.LOCAL_CACHE_PATH, "pic" + pending.itemnum).exists());
    }

    @Test
    public void postNeedsLabelsAndVisibleBabiesAndAsksBeforeDiscarding() {
        CircleTests.signIn(RuntimeEnvironment.getApplication());
        // The extra named kid_id carries the whole Klass for class 184.
        DynamicStateActivity post = Robolectric.buildActivity(DynamicStateActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), DynamicStateActivity.class)
                        .putExtra("kid_id", CircleTests.klass(184)).putExtra("friend_type", 1)).setup().get();
        TextView publish = post.findViewById(R.id.tv_base_title_function);
        // Publish is disabled until the description has text. With text alone it becomes enabled,
        // but clicking it only shows the choose-label-and-visible toast, and the screen stays
        // open.
        assertFalse(publish.isEnabled());
        ((EditText) post.findViewById(R.id.et_desc)).setText("只有文字");
        assertTrue(publish.isEnabled());
        publish.performClick();
        assertEquals(post.getString(R.string.please_choose_label_visible), ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());

        // Back with typed text shows a dialog instead of finishing the screen.
        post.findViewById(R.id.img_base_title_back).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(post.isFinishing());
    }
}
