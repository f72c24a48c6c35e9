package com.ralvitec.assess.practiceplan;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.assess.practiceplan.fragment.ClassZoneFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static com.ralvitec.assess.practiceplan.CircleTests.TEACHER;
import static com.ralvitec.assess.practiceplan.CircleTests.json;
import static com.ralvitec.assess.practiceplan.CircleTests.topic;
import static com.ralvitec.assess.practiceplan.CircleTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** I1: the class circle lists the class's topics; like, unlike and delete one's own topic. */
@RunWith(RobolectricTestRunner.class)
public class ClassCircleTest {

    @Test
    public void feedShowsTheClassTopicsAndLikesUnlikesAndDeletes() {
        Backend b = CircleTests.signIn(RuntimeEnvironment.getApplication());
        b.store.add("topics", topic(1711, 171, "1799", "周老师", "秋游照片", "[]"));
        b.store.add("topics", topic(1712, 171, TEACHER, "陈老师", "明天带水杯", "[]"));
        b.store.add("topics", topic(1713, 172, TEACHER, "陈老师", "别的班", "[]"));
        b.store.add("topic_likes", json("{\"like_id\":1791,\"topic\":1711,\"parent_id\":1,\"kid_id\":\"k\",\"teacher_id\":0,"
                + "\"liker_name\":\"豆豆妈妈\",\"liker_type\":2}"));

        CircleTests.Host host = CircleTests.Host.show(CircleTests.klass(171), new ClassZoneFragment());
        RecyclerView list = host.findViewById(R.id.class_zone_listview);
        waitFor("the class topics", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View mine = list.getChildAt(0);
        View other = list.getChildAt(1);
        assertEquals("明天带水杯", text(mine, R.id.class_zone_item_content));
        assertEquals("秋游照片", text(other, R.id.class_zone_item_content));
        assertEquals("\t\t\t豆豆妈妈家长", text(other, R.id.class_zone_item_good_persons_tv));
        assertEquals(View.GONE, other.findViewById(R.id.class_zone_item_function_delete).getVisibility());

        other.findViewById(R.id.class_zone_item_function_good).performClick();
        waitFor("the like", () -> "2".equals(text(list.getChildAt(1), R.id.class_zone_item_function_num)));
        assertEquals(1, b.store.where("topic_likes", "liker_name", "陈老师").size());
        String likeId = b.store.first("topic_likes", "liker_name", "陈老师").get("like_id").getAsString();

        list.getChildAt(1).findViewById(R.id.class_zone_item_function_good).performClick();
        waitFor("the unlike", () -> "1".equals(text(list.getChildAt(1), R.id.class_zone_item_function_num)));
        assertNull(b.store.first("topic_likes", "like_id", likeId));

        list.getChildAt(0).findViewById(R.id.class_zone_item_function_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(host.getResources().getIdentifier("btn_custom_dialog_ok", "id", host.getPackageName())).performClick();
        waitFor("the deleted topic to go", () -> list.getAdapter().getItemCount() == 1);
        assertNull(b.store.first("topics", "topic_id", 1712));
        assertEquals(1, b.requestsTo("/api/v2/topic/delete/1712").size());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
