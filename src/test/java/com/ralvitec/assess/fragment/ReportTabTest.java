package com.ralvitec.assess.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.assess.MainActivity;
import com.ralvitec.assess.MainTesting;
import com.ralvitec.assess.R;
import com.ralvitec.assess.framework.charts.extend.widget.StackedBarChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** F1: the Report tab after sign-in: class and term selectors, the evaluation pages and their gates. */
@RunWith(RobolectricTestRunner.class)
public class ReportTabTest {

    private Backend b;
    private MainTesting t;

    @Before
    public void setUp() {
        b = Backend.start();
        t = new MainTesting(b);
    }

    @After
    public void tearDown() {
        t.restore();
    }

    static MainActivity openReport(MainTesting t) {
        MainActivity main = t.openMain(t.signIn("13800000001", "teacher123"));
        main.findViewById(R.id.tab_report).performClick();
        return main;
    }

    static View page(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        ReportMainFragment report = (ReportMainFragment) main.getSupportFragmentManager().findFragmentByTag(ReportMainFragment.TAG);
        return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** Bought (early 7, child 1): the class and the server's newest term show, and the child page draws its report. */
    @Test
    public void evaluationReportOfTheTeachersClass() {
        t.purchase(7, 1);
        MainActivity main = openReport(t);
        TextView term = main.findViewById(R.id.tv_selected_term);
        waitFor("the term label", () -> term.getVisibility() == View.VISIBLE && "19-20 上学期".equals(term.getText().toString()));
        assertEquals("小一班", ((TextView) main.findViewById(R.id.tv_selected_classname)).getText().toString());

        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        View child = page(main, 1);
        TextView total = child.findViewById(R.id.tv_total_people);
        waitFor("the basic info", () -> total.getText().toString().contains("3"));
        StackedBarChart avg = child.findViewById(R.id.sbc_klass_avg_stats);
        waitFor("the class averages", () -> avg.getData() != null && avg.getData().getEntryCount() == 2);
        assertEquals("6", b.requestsTo("/ralvitec_furion/api/v1/teacher/means_kids").get(0).param("semester"));
    }

    /** Unpaid: the notice; the early page rests on the early-education functions (7/8), not on nutrition (4). */
    @Test
    public void unpaidPagesShowTheNotice() {
        t.purchase(4);
        MainActivity main = openReport(t);
        TextView tip = page(main, 0).findViewById(R.id.tv_empty_tip);
        String notice = main.getString(R.string.buy_notify, main.getString(R.string.title_baby_evaluation));
        waitFor("the early notice", () -> notice.equals(tip.getText().toString()));
        assertTrue(b.requestsTo("/ralvitec_larva/api/v1/teacher/means_kids").isEmpty());
    }
}
