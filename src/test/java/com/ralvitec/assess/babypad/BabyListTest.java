package com.ralvitec.assess.babypad;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvitec.assess.babypad.activity.BabyListActivityPad;
import com.ralvitec.assess.babypad.activity.StartActvity;
import com.ralvitec.assess.babypad.view.BabyListController;
import com.ralvitec.assess.bean.servicebean.Baby;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Backend;
import backend.FrameworkRoutes;
import backend.Store;

import static com.ralvitec.assess.babypad.PadTest.json;
import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher picks one child; blocked children can't be picked; the month filter narrows the list. */
@RunWith(RobolectricTestRunner.class)
public class BabyListTest {

    @Test
    public void teacherPicksOneChildFromTheFilteredList() {
        Backend b = Backend.start();
        PadTest.signIn(RuntimeEnvironment.getApplication());
        // k-911 and k-913 have can_eval 0 and k-912 has can_eval 1. k-911 is at age stage 91 and
        // both others at 92, which is what the month filter splits on below.
        b.store.add("kids", json("{\"kid_id\":\"k-911\",\"name\":\"安安\",\"gender\":1,\"age_stage\":91,\"klass\":911,"
                + "\"klass_id\":911,\"kindergarten_id\":30,\"can_eval\":0}"));
        b.store.add("kids", json("{\"kid_id\":\"k-912\",\"name\":\"贝贝\",\"gender\":2,\"age_stage\":91,\"klass\":911,"
                + "\"klass_id\":911,\"kindergarten_id\":30,\"can_eval\":1}"));
        b.store.add("kids", json("{\"kid_id\":\"k-913\",\"name\":\"乐乐\",\"gender\":1,\"age_stage\":92,\"klass\":911,"
                + "\"klass_id\":911,\"kindergarten_id\":30,\"can_eval\":0}"));
        // Stage 92's name is the label the popup rows are searched for, and later the text
        // monthText must show.
        b.store.add("age_stages", json("{\"pk\":\"92\",\"name\":\"九十二月龄\"}"));
        // The uid "7" passed in here is expected back as the uid extra of the started StartActvity
        // intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyListActivityPad.class)
                .putExtra("activityid", 0).putExtra("uid", "7");
        BabyListActivityPad list = Robolectric.buildActivity(BabyListActivityPad.class, intent).setup().get();
        ListView kids = list.findViewById(R.id.babyListViewPad);
        // Waits for more than one row, so the seeded kids are loaded before their positions are
        // looked up.
        waitFor("the kids", () -> kids.getAdapter() != null && kids.getAdapter().getCount() > 1);

        int blocked = position(kids, "k-912");
        // The row view is built fresh from the adapter, and the position doubles as the item id.
        kids.performItemClick(kids.getAdapter().getView(blocked, null, kids), blocked, blocked);
        // selectedBabies is a static field of BabyListController. It is still empty after the
        // blocked kid's click.
        assertTrue(BabyListController.selectedBabies.isEmpty());
        assertEquals(list.getString(R.string.can_eval_pad), ShadowToast.getTextOfLatestToast());

        list.findViewById(R.id.rl_month).performClick();
        waitFor("the month list", () -> popup() != null && popup().isShowing());
        GridView months = popup().getContentView().findViewById(R.id.popupWindowListView);
        int month = -1;
        // If several rows carried the label, month would end at the last of them.
        for (int i = 0; i < months.getAdapter().getCount(); i++) {
            TextView row = (TextView) months.getAdapter().getView(i, null, months);
            if (row.getText().toString().equals("九十二月龄")) {
                month = i;
            }
        }
        months.performItemClick(months.getAdapter().getView(month, null, months), month, month);
        // After the filter, k-911 (stage 91) must be gone and k-913 (stage 92) shown. position()
        // returns -1 for a kid that isn't listed or while the list view is hidden.
        waitFor("the month's kids", () -> position(kids, "k-911") < 0 && position(kids, "k-913") >= 0);
        assertEquals("九十二月龄", ((TextView) list.findViewById(R.id.monthText)).getText().toString());

        int chosen = position(kids, "k-913");
        // k-913 has can_eval 0, so this click selects it. The confirm button then starts
        // StartActvity with the selection.
        kids.performItemClick(kids.getAdapter().getView(chosen, null, kids), chosen, chosen);
        list.findViewById(R.id.sureBt).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(StartActvity.class.getName(), started.getComponent().getClassName());
        // The unchecked cast assumes baby_list holds the selection as an ArrayList of Baby. A size
        // of 1 means only k-913 was picked.
        ArrayList<Baby> picked = (ArrayList<Baby>) started.getSerializableExtra("baby_list");
        assertEquals(1, picked.size());
        assertEquals("k-913", picked.get(0).kid_id);
        assertEquals("7", started.getStringExtra("uid"));

        // Any request carrying teacher_id now gets a 500. Other requests get class 911's rows
        // straight from the store, so the refresh can only show kids through the query without
        // teacher_id.
        b.route("/api/v1/kids", r -> {
            if (r.param("teacher_id") != null) {
                return Backend.json(500, "{}");
            }
            JsonObject reply = new JsonObject();
            reply.add("kids", Store.array(b.store.where("kids", "klass_id", 911)));
            return reply;
        });
        // A reload is detected by the adapter object changing, so this waits for the activity to
        // set a new adapter.
        Object shown = kids.getAdapter();
        list.findViewById(R.id.refreshTextPad).performClick();
        waitFor("the reloaded kids", () -> kids.getAdapter() != shown);
        // The three class-911 rows hold one kid with can_eval 1 and two with 0, which matches the
        // 1 and 2 in the expected text.
        assertEquals("1" + list.getString(R.string.baby_text_true) + ", 2" + list.getString(R.string.baby_text_false),
                ((TextView) list.findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void aKidAddedAfterAnEmptyListShowsWhenTheMonthFilterIsPicked() {
        Backend b = Backend.start();
        PadTest.signIn(RuntimeEnvironment.getApplication());
        // No class-931 kid exists yet, so the first load returns an empty list and the empty
        // layout shows.
        b.route("/api/v1/kids", r -> {
            JsonObject reply = new JsonObject();
            reply.add("kids", Store.array(b.store.where("kids", "klass_id", 931)));
            return reply;
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyListActivityPad.class).putExtra("uid", "7");
        BabyListActivityPad list = Robolectric.buildActivity(BabyListActivityPad.class, intent).setup().get();
        waitFor("the empty list", () -> list.findViewById(R.id.padBabyInitDateNullLayout).getVisibility() == View.VISIBLE);

        // The kid exists only in the store at this point. It reaches the screen only when the list
        // asks the backend again.
        b.store.add("kids", json("{\"kid_id\":\"k-931\",\"name\":\"丁丁\",\"gender\":1,\"age_stage\":47,\"klass\":931,"
                + "\"klass_id\":931,\"kindergarten_id\":30,\"can_eval\":0}"));
        list.findViewById(R.id.rl_month).performClick();
        waitFor("the month list", () -> popup() != null && popup().isShowing());
        GridView months = popup().getContentView().findViewById(R.id.popupWindowListView);
        // Picks the first month row, whichever stage that is. The test only needs the pick to
        // trigger a new request.
        months.performItemClick(months.getAdapter().getView(0, null, months), 0, 0);
        ListView kids = list.findViewById(R.id.babyListViewPad);
        waitFor("the added kid", () -> position(kids, "k-931") >= 0);
        FrameworkRoutes.register(b);    // the stand-in's own kids route again
    }

    /**
     * Returns the popup shown last in the application, or null before any popup has been shown.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The row of the kid in the list, -1 when it isn't shown. */
    private static int position(ListView kids, String kidId) {
        // The adapter is re-read on each pass, and a null adapter ends the loop with -1.
        for (int i = 0; kids.getAdapter() != null && i < kids.getAdapter().getCount(); i++) {
            Object item = kids.getAdapter().getItem(i);
            // Also requires the list view to be visible, so a hidden list counts as showing no
            // kid.
            if (item instanceof Baby && kidId.equals(((Baby) item).kid_id) && kids.getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }
}
