/*
 * Opens NutritionReportActivity with a HealthyReport bean carrying only an id, name and gender,
 * then checks what it shows once the backend answers the detail request. The checks cover the
 * header fields, the weight list on the first tab, the body list and the risk-warning grid on the
 * other tabs. A second test uses an id the backend does not hold and expects the no-data toast.
 * The private helpers wait with waitFor for content that loads asynchronously and read view text.
 */
package com.ralvitec.assess.nutritionreport;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.HealthyReportsBean;
import com.ralvitec.assess.nutritionreport.activity.NutritionReportActivity;
import com.ralvitec.assess.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A child's nutrition report, from the report the list hands over to the three tabs it shows. */
@RunWith(RobolectricTestRunner.class)
public class NutritionReportTest {

    @Test
    public void reportShowsItsChartsBodyCompositionAndWarnings() {
        Backend b = Backend.start();
        NutritionReportActivity screen = open("r-1011");
        // Waiting for the name marks the detail answer as arrived; the request must carry the
        // report id as its pk parameter.
        waitFor("the report", () -> "豆豆".equals(text(screen.findViewById(R.id.name))));
        assertEquals("r-1011", b.requestsTo("/api/v1/healthy/report/detail").get(0).param("pk"));
        assertEquals("50 个月", text(screen.findViewById(R.id.dataTextView)));
        assertEquals("2019-10-15", text(screen.findViewById(R.id.cePingDataTextView)));
        assertEquals("15.8", text(screen.findViewById(R.id.bmiTextView)));

        // list waits until exactly 4 rows are laid out. Clicking the first row's clickItem expands
        // it, and the looper is idled before position 0 is read again for the expanded part.
        RecyclerView weights = list(screen, R.id.recycler_nutritionWeight, 4);
        View weight = weights.getChildAt(0);
        assertEquals("体重", text(weight.findViewById(R.id.tv_dynamic_text)));
        assertEquals("17.2", text(weight.findViewById(R.id.tv_dynamic_state_info)));
        assertEquals("偏高", text(weights.getChildAt(2).findViewById(R.id.body_left_hand)));
        weight.findViewById(R.id.clickItem).performClick();
        idle();
        View opened = weights.getChildAt(0);
        assertEquals(View.VISIBLE, opened.findViewById(R.id.controlItemViewWeight_Height).getVisibility());
        assertEquals("按身高看体重在正常范围内。", text(opened.findViewById(R.id.height_dis)));

        screen.findViewById(R.id.radioButtonBody).performClick();
        // The body tab's list exists only after the switch, so list first waits for the view
        // itself, then for 6 rows; the first row carries the kcal/d unit.
        RecyclerView body = list(screen, R.id.lv_dynamic_list, 6);
        assertEquals("肌肉量", text(body.getChildAt(1).findViewById(R.id.tv_dynamic_text)));
        assertEquals("kcal/d", text(body.getChildAt(0).findViewById(R.id.tv_dynamic_state_info_units)));

        screen.findViewById(R.id.radioButtonWarn).performClick();
        idle();
        GridView warnings = screen.findViewById(R.id.risk_warning_gridview);
        assertEquals(4, warnings.getAdapter().getCount());
        // The grid adapter is asked for its first view directly, so the check does not depend on
        // the grid having laid out children.
        View first = warnings.getAdapter().getView(0, null, warnings);
        assertEquals("未成年肥胖", text(first.findViewById(R.id.risk_item_title)));
        assertEquals("引起重视", text(first.findViewById(R.id.risk_item_notice)));
    }

    @Test
    public void aReportTheServerDoesNotKnowShowsNoData() {
        Backend.start();
        NutritionReportActivity screen = open("nr-missing");
        String noData = screen.getString(R.string.no_data);
        waitFor("the no-data notice", () -> noData.equals(ShadowToast.getTextOfLatestToast()));
        // The bean passed in already names the child, yet the header stays empty, so the name
        // shown comes only from a successful detail answer.
        assertEquals("", text(screen.findViewById(R.id.name)));
    }

    private static NutritionReportActivity open(String reportId) {
        HealthyReportsBean.HealthyReport report = new HealthyReportsBean.HealthyReport();
        report.report_id = reportId;
        report.name = "豆豆";
        report.gender = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NutritionReportActivity.class)
                .putExtra(NutritionReportActivity.EXTRA_REPORT_BEAN, report);
        return Robolectric.buildActivity(NutritionReportActivity.class, intent).setup().get();
    }

    private static RecyclerView list(NutritionReportActivity screen, int id, int rows) {
        // The first wait covers content that is inflated later, as on a tab switch; the second
        // needs the child count to equal rows exactly.
        waitFor("the list", () -> screen.findViewById(id) != null);
        RecyclerView list = screen.findViewById(id);
        waitFor("its rows", () -> list.getChildCount() == rows);
        return list;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
