package com.ralvitec.assess.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.YAxis;
import com.ralvitec.assess.MainActivity;
import com.ralvitec.assess.MainTesting;
import com.ralvitec.assess.R;
import com.ralvitec.assess.framework.charts.extend.widget.StackedBarChart;
import com.ralvitec.assess.framework.customradarview.CustomRadarChart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Report tab after sign-in: class and term selectors, the evaluation pages and their gates. */
@RunWith(RobolectricTestRunner.class)
public class ReportTabTest {

    private final Backend b = Backend.start();

    @Rule
    public final MainTesting t = new MainTesting(b);

    /** The Report tab's view, after sign-in as the teacher of class 101. */
    static View openReport(MainTesting t) {
        MainActivity main = t.openMain(t.signIn("13800000001", "teacher123"));
        main.findViewById(R.id.tab_report).performClick();
        waitFor("the report tab", () -> MainTesting.shown(main, ReportMainFragment.TAG));
        return main.getSupportFragmentManager().findFragmentByTag(ReportMainFragment.TAG).getView();
    }

    static View page(View report, int position) {
        ViewPager pager = report.findViewById(R.id.view_pager);
        ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
        View[] found = new View[1];
        waitFor("page " + position, () -> (found[0] = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, position)).getView()) != null);
        return found[0];
    }

    /** Bought (early 7, child 1): the class and the server's newest term show, and both pages draw their reports. */
    @Test
    public void evaluationReportOfTheTeachersClass() {
        t.purchase(7, 1);
        View main = openReport(t);
        TextView term = main.findViewById(R.id.tv_selected_term);
        waitFor("the term label", () -> term.getVisibility() == View.VISIBLE && "19-20上学期".equals(term.getText().toString()));
        assertEquals("小一班", ((TextView) main.findViewById(R.id.tv_selected_classname)).getText().toString());

        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        View child = page(main, 1);
        android.view.ViewGroup table = child.findViewById(R.id.basic_info_table);
        waitFor("the basic info", () -> table.getChildCount() == 4);
        // the total row: 3 kids in class 101, 2 of them evaluated in term 6
        android.view.ViewGroup total = (android.view.ViewGroup) table.getChildAt(3);
        assertEquals("3", ((TextView) total.getChildAt(1)).getText().toString());
        assertEquals("2", ((TextView) total.getChildAt(2)).getText().toString());
        StackedBarChart avg = child.findViewById(R.id.sbc_klass_avg_stats);
        waitFor("the class averages", () -> avg.getData() != null && avg.getData().getEntryCount() == 2);
        assertEquals("6", b.requestsTo("/ralvitec_furion/api/v1/teacher/means_kids").get(0).param("semester"));
        // the radars: the means of the first age stage's kid (豆豆), inside the ring of 10 (child) and 8 (early)
        assertRadar(child, 9.1f, 10f);
        assertRadar(page(main, 0), 7f, 8f);
    }

    private static void assertRadar(View page, float max, float ring) {
        CustomRadarChart radar = page.findViewById(R.id.evaluate_radar_chart);
        waitFor("the radar", () -> radar.getData() != null);
        assertEquals(max, radar.getData().getYMax(YAxis.AxisDependency.LEFT), 0.01f);
        assertEquals(ring, radar.getYAxis().mAxisMaximum, 0f);
    }

    /** Unpaid: the notice; the early page rests on the early-education functions (7/8), not on nutrition (4). */
    @Test
    public void unpaidPagesShowTheNotice() {
        t.purchase(4);
        View main = openReport(t);
        TextView tip = page(main, 0).findViewById(R.id.tv_empty_tip);
        String notice = main.getContext().getString(R.string.buy_notify, main.getContext().getString(R.string.title_baby_evaluation));
        waitFor("the early notice", () -> notice.equals(tip.getText().toString()));
        assertTrue(b.requestsTo("/ralvitec_larva/api/v1/teacher/means_kids").isEmpty());
    }
}
