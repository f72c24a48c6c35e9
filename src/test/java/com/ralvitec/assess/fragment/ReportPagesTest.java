/*
 * Tests report fragments by adding each one straight into MainActivity's tab container, after the
 * Report tab has picked the class and term. host signs the teacher in, waits for that choice and
 * commits the page synchronously, so its view can be used right away. The tests cover nutrition
 * reports opening NutritionReportActivity, the notice shown when nutrition is not bought,
 * card-rank paging through a simulated pull-up and the sport report's tables. Each test buys its
 * functions on the Backend first and counts or reads the Backend's recorded requests.
 */
package com.ralvitec.assess.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.assess.MainActivity;
import com.ralvitec.assess.MainTesting;
import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.servicebean.HealthyReportsBean;
import com.ralvitec.assess.nutritionreport.activity.NutritionReportActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.Backend;

import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The report pages that ReportPagerAdapter builds but doesn't add, hosted in MainActivity's container. */
@RunWith(RobolectricTestRunner.class)
public class ReportPagesTest {

    /**
     * Shared with the rule below so the tests can count the requests the pages send.
     */
    private final Backend b = Backend.start();

    @Rule
    public final MainTesting t = new MainTesting(b);
    /**
     * Set only by host, so each test must call host before it uses main.
     */
    private MainActivity main;

    /** Signs the teacher of class 101 in, lets the Report tab pick the class and term, then shows the page in the tab container. */
    private View host(Fragment page) {
        main = t.openMain(t.signIn("13800000001", "teacher123"));
        main.findViewById(R.id.tab_report).performClick();
        // The page reads the chosen class and term when it is created, so both must exist before
        // it is added.
        waitFor("the class and term", () -> main.getKlass(1) != null && main.getTerm(1) != null);
        // commitNow runs the transaction at once, so page.getView() is not null when host returns.
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_id, page, "page").commitNow();
        return page.getView();
    }

    /** Nutrition (function 4) lists the class's reports; a row opens NutritionReportActivity, which shows its report. */
    @Test
    public void nutritionReportsOpenTheReport() {
        t.purchase(4);
        View page = host(ReportNutritionFragment.onJump());
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The second of the two laid-out children holds the report row checked below.
        waitFor("the reports", () -> list.getChildCount() == 2);
        assertEquals("乐乐", ((TextView) list.getChildAt(1).findViewById(R.id.nutritonAdapterItemBabyName)).getText().toString());
        // The status text inside the row is pressed, not the row itself.
        list.getChildAt(1).findViewById(R.id.nutritonAdapterItemBabyStatusTextView).performClick();
        Intent report = t.awaitStarted(main, NutritionReportActivity.class);
        assertEquals("r-1012", ((HealthyReportsBean.HealthyReport) report.getSerializableExtra("extra-args-reportbean")).report_id);
        NutritionReportActivity screen = Robolectric.buildActivity(NutritionReportActivity.class, report).setup().get();
        TextView age = screen.findViewById(R.id.dataTextView);
        // The report loads after the activity starts, so the age is polled until it reads 48
        // months.
        waitFor("the report", () -> "48 个月".equals(age.getText().toString()));
        assertEquals("乐乐", ((TextView) screen.findViewById(R.id.name)).getText().toString());
    }

    /** Nutrition rests on its own functions (4/5): the early-education purchase leaves the notice. */
    @Test
    public void nutritionUnpaidShowsTheNotice() {
        t.purchase(7, 8);
        // The count is taken before the page exists; an equal count afterwards shows the unpaid
        // page sent no reports request.
        int before = b.requestsTo("/api/v1/healthy/reports").size();
        View page = host(ReportNutritionFragment.onJump());
        TextView tip = page.findViewById(R.id.tv_empty_tip);
        String notice = main.getString(R.string.buy_notify, main.getString(R.string.nutrition_health_evaluation));
        waitFor("the notice", () -> notice.equals(tip.getText().toString()));
        assertEquals(before, b.requestsTo("/api/v1/healthy/reports").size());
    }

    /** The class's card rank (child evaluation bought), most cards first, 10 a page; pulling up at the end loads the next page. */
    @Test
    public void cardRankLoadsPages() {
        t.purchase(1);
        for (int i = 0; i < 9; i++) {
            // Nine extra kids, k-20 to k-28 named 宝宝0 to 宝宝8, each with as many cards as its
            // index, all in class 101.
            t.add("kids", "{\"kid_id\":\"k-2" + i + "\",\"name\":\"宝宝" + i + "\",\"gender\":1,\"avatar\":\"\",\"klass_id\":101,"
                    + "\"kindergarten_id\":1,\"age_stage\":50,\"card_num\":\"" + i + "\"}");
        }
        View page = host(ReportCardRankFragment.onJump());
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // 10 rows form the first page; more than 3 laid-out children means the fourth row exists
        // to read.
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 3);
        // 12, 9 and 8 cards take the medals; 7 cards is 4th
        assertEquals("宝宝7", ((TextView) list.getChildAt(3).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("4", ((TextView) list.getChildAt(3).findViewById(R.id.tv_index)).getText().toString());
        // The count before the gesture is the index of the first request the gesture causes.
        int before = b.requestsTo("/card/rank/list/teacher").size();
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View pull = page.findViewById(R.id.pull_layout);
        // A down at y=400 and an up at y=50, 50 ms apart and with no move events, is a 350-pixel
        // upward drag fed straight to pull_layout.
        long now = SystemClock.uptimeMillis();
        pull.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
        pull.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 50, 0));
        // The second page adds 2 rows, 12 in all.
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 12);
        // get(before) is the first rank request after the gesture, and it asks for page 2.
        assertEquals("2", b.requestsTo("/card/rank/list/teacher").get(before).param("pageNo"));
    }

    /** The sport report (function 9): the class's basic info, overall scores, heights and six-quality test of the term. */
    @Test
    public void sportReportOfTheClass() {
        t.purchase(9);
        View page = host(ReportSportFragment.onJump());
        View six = page.findViewById(R.id.six_root);
        TextView tested = six.findViewById(R.id.sport_extra_info_form_actual_exam);
        waitFor("the six-quality test", () -> "2人".equals(tested.getText().toString()));
        assertEquals("3人", ((TextView) six.findViewById(R.id.sport_extra_info_form_should_exam)).getText().toString());
        android.view.ViewGroup table = page.findViewById(R.id.report_basic_info_root).findViewById(R.id.basic_info_table);
        waitFor("the basic info", () -> table.getChildCount() == 4);
        // Reads the semester of the most recent stand-data request, the one that matches the term
        // the tab picked.
        assertEquals("6", b.requestsTo("/evaluation/api/v1/teacher/stand/data").get(b.requestsTo("/evaluation/api/v1/teacher/stand/data").size() - 1).param("semester"));
        // overall: 豆豆's scores are 80% of the best (良好), 乐乐's 56% (不合格); heights by their growth records' levels
        ListView overall = page.findViewById(R.id.whole_score_root).findViewById(R.id.sport_form_body);
        waitFor("the overall scores", () -> overall.getAdapter().getCount() == 4);
        // 1 of the 2 tested kids is in the 良好 row: 1 / 2 = 50%.
        assertEquals("良好 1 50%", row(overall, 1));
        assertEquals("不合格 1 50%", row(overall, 3));
        ListView heights = page.findViewById(R.id.grow_develop_root).findViewById(R.id.sport_form_body);
        waitFor("the heights", () -> heights.getAdapter().getCount() == 5);
        // 1 of the 3 kids with growth records is in the 较高 row: 1 / 3 shown as 33%.
        assertEquals("较高 1 33%", row(heights, 1));
    }

    /**
     * Inflates the row with a null convertView and joins its three columns with single spaces.
     */
    private static String row(ListView form, int position) {
        View row = form.getAdapter().getView(position, null, form);
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.sport_three_column_form_item_column_1, R.id.sport_three_column_form_item_column_2, R.id.sport_three_column_form_item_column_3}) {
            text.append(text.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
        }
        return text.toString();
    }
}
