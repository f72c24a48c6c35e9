/*
 * Fills a statistics panel with expected and actual test counts and one completion ring per
 * gender, all taken from a JSON string. The constructor looks up the views and styles the divider
 * line. setData resets every label to a placeholder, stores the JSON and calls renderStats.
 * renderStats parses four integer counts, writes the totals and starts two NiceProgressBar
 * animations. If parsing fails, the labels keep the placeholder text set in setData.
 */
package com.ralvitec.assess.evaluate;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.framework.drawable.RoundGradientDrawable;
import com.ralvitec.assess.framework.view2.ViewStyler;
import com.ralvitec.assess.framework.view.piechartview.NiceProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class GenderStatsPanel {

    private TextView tv_man_total;
    private TextView tv_girl_total;
    private TextView tv_total_people;
    private TextView tv_eval_people;
    private Context context;
    private View rootView;
    /**
     * Raw JSON holding the integer fields total_boy, total_girl, eval_boy and eval_girl.
     */
    private String numBean;
    private NiceProgressBar boyProgressBar;
    private NiceProgressBar girlProgressBar;

    public GenderStatsPanel(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        // Gives the vertical divider line a rounded rectangle filled with the blue 00b9fc colour.
        RoundGradientDrawable redBackground = new RoundGradientDrawable(true);
        redBackground.setShape(GradientDrawable.RECTANGLE);
        redBackground.setColor(ContextCompat.getColor(context, R.color.blue_00b9fc));
        View viewLine4 = rootView.findViewById(R.id.chart_progress_bar_vertical_line);
        ViewStyler.apply(viewLine4, redBackground);

        boyProgressBar = (NiceProgressBar) rootView.findViewById(R.id.progressbar2);
        girlProgressBar = (NiceProgressBar) rootView.findViewById(R.id.progressbarg_girl);

        tv_man_total = (TextView) rootView.findViewById(R.id.tv_man_total);
        tv_girl_total = (TextView) rootView.findViewById(R.id.tv_girl_total);
        tv_total_people = (TextView) rootView.findViewById(R.id.tv_total_people);
        tv_eval_people = (TextView) rootView.findViewById(R.id.tv_eval_people);

        // Total labels are coloured to match their rings: blue for boys and pink (fe7faa) for
        // girls.
        tv_man_total.setTextColor(context.getResources().getColor(R.color.blue_color_00b9fc));
        tv_girl_total.setTextColor(context.getResources().getColor(R.color.pie_read_fe7faa));
    }

    private void renderStats() {
        try {
            // JSONObject.getInt throws JSONException when a key is missing or not numeric; the
            // catch below then leaves the placeholder labels untouched.
            JSONObject jsonObject = new JSONObject(numBean);
            int male = jsonObject.getInt("total_boy");
            int femaleTested = jsonObject.getInt("eval_girl");
            int femaleTotal = jsonObject.getInt("total_girl");
            int maleTested = jsonObject.getInt("eval_boy");

            // Example: total_boy 30 and total_girl 25 give totalSize 55; eval_boy 20 and eval_girl
            // 18 give realSize 38.
            int totalSize = male + femaleTotal;
            int realSize = femaleTested + maleTested;

            // The label, a full-width space, the count and the person unit are joined into one
            // string.
            tv_total_people.setText(context.getResources().getString(R.string.evaluate_form_should_test_people) + "　" + totalSize + context.getResources().getString(R.string.evaluate_form_person));
            tv_eval_people.setText(context.getResources().getString(R.string.evaluate_form_actual_test_people) + "　" + realSize + context.getResources().getString(R.string.evaluate_form_person));

            tv_man_total.setText(context.getResources().getString(R.string.pie_total) + male + context.getResources().getString(R.string.evaluate_form_person));
            // Passes the tested boys as the value and all boys as the maximum, e.g. 20 of 30;
            // start() runs the ring animation after the chained styling calls.
            boyProgressBar.setPercentOfMax(maleTested, male)
                    .setTextColor(context.getResources().getColor(R.color.black_364b68))
                    .setTrackColor(context.getResources().getColor(R.color.blue_ace9fe))
                    .setProgressColor(context.getResources().getColor(R.color.blue_00b9fc))
                    .setTrackStrokeWidth(1.0F)
                    .setProgressStrokeWidth(4.0F).start();

            tv_girl_total.setText(context.getResources().getString(R.string.pie_total) + femaleTotal + context.getResources().getString(R.string.evaluate_form_person));
            // Same ring setup as for boys, with female counts and a pink track and progress
            // colour.
            girlProgressBar.setPercentOfMax(femaleTested, femaleTotal)
                    .setTextColor(context.getResources().getColor(R.color.black_364b68))
                    .setTrackColor(context.getResources().getColor(R.color.red_ffd5e3))
                    .setProgressColor(context.getResources().getColor(R.color.pie_read_fe7faa))
                    .setTrackStrokeWidth(1.0F)
                    .setProgressStrokeWidth(4.0F).start();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setData(String numBean) {
        // Placeholders are written before parsing, so numbers from an earlier call do not remain
        // in the labels if this JSON fails to parse.
        tv_total_people.setText(context.getString(R.string.evaluate_form_num));
        tv_eval_people.setText(context.getString(R.string.evaluate_form_num));

        tv_man_total.setText(context.getString(R.string.evaluate_form_num));
        tv_girl_total.setText(context.getString(R.string.evaluate_form_num));
        this.numBean = numBean;
        renderStats();
    }

    /**
     * Shows or hides the whole panel root.
     */
    public void setVisibility(int visibility) {
        if (this.rootView != null) {
            this.rootView.setVisibility(visibility);
        }
    }
}
