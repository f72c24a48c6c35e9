/*
 * Tests the Scheme tab's list of teaching plans for the teacher's class. openPlans presses the tab
 * and waits for both ProgramMainFragment and its plan ListView. The first test buys function 1,
 * signs in, checks the week header and the first plan row, and opens that plan's detail from the
 * Intent the click starts. The second adds ten more week-2 plans, picks week 2 from the week popup
 * and checks the request parameters. It then scrolls to the end to load and check the second page.
 */
package com.ralvitec.assess.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.assess.MainActivity;
import com.ralvitec.assess.MainTesting;
import com.ralvitec.assess.R;
import com.ralvitec.assess.activity.ProgrammeDetailActivity;
import com.ralvitec.assess.adapter.PinnedProgramAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Scheme tab's teaching plans of the teacher's class. */
@RunWith(RobolectricTestRunner.class)
public class ProgramTabTest {

    /**
     * Kept in a field so the tests can read the requests it received; the rule wraps the same
     * instance.
     */
    private final Backend b = Backend.start();

    @Rule
    public final MainTesting t = new MainTesting(b);

    private ListView openPlans(MainActivity main) {
        main.findViewById(R.id.tab_scheme).performClick();
        waitFor("the scheme tab", () -> MainTesting.shown(main, ProgramMainFragment.TAG));
        // A one-element array lets the polling lambda store the view it finds, since a lambda
        // cannot assign a local variable.
        View[] list = new View[1];
        waitFor("the plan list", () -> (list[0] = main.findViewById(R.id.lv_program_list)) != null);
        return (ListView) list[0];
    }

    /** Plans under their pinned weeks; a plan row opens ProgrammeDetailActivity with the plan, its kids and the class. */
    @Test
    public void plansOpenTheirDetail() {
        t.purchase(1);
        MainActivity main = t.openMain(t.signIn("13800000001", "teacher123"));
        ListView list = openPlans(main);
        // 3 plans of weeks 1, 2, 3: a week header before each
        waitFor("the plans", () -> list.getAdapter().getCount() >= 6);
        ListAdapter rows = list.getAdapter();
        assertEquals(main.getString(R.string.week_index, "1"), ((TextView) rows.getView(0, null, list).findViewById(R.id.tv_week)).getText().toString());
        // getView with a null convertView inflates a fresh row, so the check does not depend on
        // the ListView being laid out.
        View plan = rows.getView(1, null, list);
        assertEquals("观察树叶", ((TextView) plan.findViewById(R.id.tv_ability_infoname)).getText().toString());
        plan.performClick();
        Intent detail = t.awaitStarted(main, ProgrammeDetailActivity.class);
        // The detail screen is built from the captured Intent, so its title, class and kids come
        // only from the extras and its own loading.
        ProgrammeDetailActivity screen = Robolectric.buildActivity(ProgrammeDetailActivity.class, detail).setup().get();
        assertEquals("观察树叶", ((TextView) screen.findViewById(R.id.tv_base_title)).getText().toString());
        assertEquals("小一班", ((TextView) screen.findViewById(R.id.tv_programme_klass)).getText().toString());
        assertEquals(2, ((ListView) screen.findViewById(R.id.lv_programme_kids)).getAdapter().getCount());
    }

    /** The week filter asks for that week's plans; pulling up at the end asks for the next page. */
    @Test
    public void weekFilterAndLoadMore() {
        t.purchase(1);
        for (int i = 0; i < 10; i++) {
            // Ten plans titled 故事0 to 故事9 with keys q0 to q9, all week 2 of class 101; with the
            // week-2 plan already there, week 2 holds 11.
            t.add("plans", "{\"week\":2,\"klass_id\":101,\"visited\":0,\"kids\":[],\"plan\":{\"week\":2,\"age_stage\":\"50\","
                    + "\"ability_name\":\"语言\",\"title\":\"故事" + i + "\",\"pk\":\"q" + i + "\",\"ability\":\"2\"}}");
        }
        MainActivity main = t.openMain(t.signIn("13800000001", "teacher123"));
        ListView list = openPlans(main);
        waitFor("page 1", () -> b.requestsTo("/ralvitec_furion/api/v1/plan/teacher").size() > 0 && list.getAdapter().getCount() >= 12);
        main.findViewById(R.id.rl_week).performClick();
        // The week popup lives in its own window, not in the activity's view tree, so the private
        // weekPopup field of the tab's first child fragment is read by reflection.
        android.support.v4.app.Fragment plans = main.getSupportFragmentManager().findFragmentByTag(ProgramMainFragment.TAG).getChildFragmentManager().getFragments().get(0);
        android.widget.PopupWindow popup = org.robolectric.util.ReflectionHelpers.getField(plans, "weekPopup");
        android.support.v7.widget.RecyclerView weeks = popup.getContentView().findViewById(R.id.recycler_view);
        waitFor("the weeks", () -> weeks.getChildCount() == 4);
        // Of the four entries, the child at index 2 is the one whose request the next wait checks
        // for week_work 2.
        weeks.getChildAt(2).performClick();
        // Moves the paused looper clock on two seconds, so delayed work posted by the pick also
        // runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        waitFor("week 2", () -> "2".equals(lastPlanRequest().param("week_work")));
        assertEquals(main.getString(R.string.week_object, "2"), ((TextView) main.findViewById(R.id.monthText)).getText().toString());
        // week 2: its header and 10 of its 11 plans (and the footer)
        waitFor("week 2's first page", () -> list.getAdapter().getCount() == 12);
        // Index 11 is the last row (the footer), and selecting it is what asks for the next page.
        list.setSelection(11);
        // 13 rows: the header, all 11 week-2 plans and the footer.
        waitFor("week 2's second page", () -> list.getAdapter().getCount() == 13);
        // the page after the first, still for week 2 (an empty page 3 may follow it)
        Backend.Request second = null;
        // The last request for page 2 is kept; if none came, second stays null and the assertion
        // below throws NullPointerException.
        for (Backend.Request r : b.requestsTo("/ralvitec_furion/api/v1/plan/teacher")) {
            if ("2".equals(r.param("page"))) {
                second = r;
            }
        }
        assertEquals("2", second.param("week_work"));
    }

    /**
     * Throws IndexOutOfBoundsException when no plan request has been made yet.
     */
    private Backend.Request lastPlanRequest() {
        java.util.List<Backend.Request> asked = b.requestsTo("/ralvitec_furion/api/v1/plan/teacher");
        return asked.get(asked.size() - 1);
    }
}
