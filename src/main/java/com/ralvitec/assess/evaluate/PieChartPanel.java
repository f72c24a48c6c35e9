/*
 * Draws a donut chart of people counted across five levels for either height or weight, using the
 * MPAndroidChart-based MyPieChart. setData stores the JSON and the chart type and calls
 * applyStyle. applyStyle sets the title and chart appearance, then calls buildChartData, which
 * parses level_count into slices and colours and hands them to setPieData to build and attach the
 * PieDataSet. A null or unparseable JSON string, or all-zero counts, produce a single grey
 * placeholder ring with "no data" centre text. Each setData call rebuilds the chart from scratch.
 */
package com.ralvitec.assess.evaluate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.servicebean.PieChartBean;
import com.ralvitec.assess.framework.drawable.RoundGradientDrawable;
import com.ralvitec.assess.framework.view2.ViewStyler;
import com.ralvitec.assess.framework.view.piechartview.MyPieChart;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PieChartPanel {

    public static PieChartPanel instance;
    /**
     * TYPE_HEIGHT matches the chartType == 0 check in applyStyle; any other value gets the weight
     * title.
     */
    public static int TYPE_HEIGHT = 0, TYPE_WEIGHT = 1;

    private int chartType;
    private Context context;
    private View rootView;

    /*pie chart view*/
    private MyPieChart tempChart;
    private TextView tv_pie_title;
    private View tempRootLayout;
    /**
     * JSON whose level_count field is parsed again as an object with keys "1" to "5", each a
     * count.
     */
    private String levelBean;

    public PieChartPanel(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        initViews();

    }

    private void initViews() {
        tempRootLayout = rootView.findViewById(R.id.pic_chart_vertical_line_root);
        RoundGradientDrawable redBackground = new RoundGradientDrawable(true);
        redBackground.setShape(GradientDrawable.RECTANGLE);
        redBackground.setColor(ContextCompat.getColor(context, R.color.blue_00b9fc));
        View viewLine4 = rootView.findViewById(R.id.pie_chart_vertical_line);
        ViewStyler.apply(viewLine4, redBackground);

        tempChart = (MyPieChart) rootView.findViewById(R.id.pie_chart);
        tv_pie_title = (TextView) rootView.findViewById(R.id.tv_pie_title);
    }

    private void applyStyle() {
        // Compares against the literal 0, the same value as TYPE_HEIGHT.
        if (chartType == 0) {
            tv_pie_title.setText(context.getString(R.string.evaluate_form_height));
        } else {
            tv_pie_title.setText(context.getString(R.string.evaluate_form_weight));
        }
        // Slices are drawn as shares of the total rather than as raw counts.
        tempChart.setUsePercentValues(true);
        tempChart.getDescription().setEnabled(false);
        // The 53-unit left and right offsets leave room for the labels that setPieData places
        // outside the slices.
        tempChart.setExtraOffsets(53f, 0, 53f, 0);

        tempChart.setDragDecelerationFrictionCoef(0.95f);

        tempChart.setDrawHoleEnabled(true);
        tempChart.setHoleColor(Color.WHITE);

        tempChart.setTransparentCircleColor(Color.WHITE);
        tempChart.setTransparentCircleAlpha(110);

        // The hole takes 71 percent of the radius, leaving a thin ring around the centre text.
        tempChart.setHoleRadius(71f);

        tempChart.setDrawCenterText(true);
        tempChart.setCenterTextSize(11);
        tempChart.setCenterTextColor(context.getResources().getColor(R.color.pie_gray_838b8b));


        // -90 degrees is the 12 o'clock position, so the first slice starts at the top.
        tempChart.setRotationAngle(-90);
        // rotation of the chart by touch is disabled
        tempChart.setRotationEnabled(false);
        tempChart.setHighlightPerTapEnabled(true);

        tempChart.setEntryLabelTextSize(9);

        // Must run before the loop below, since getData() returns the data set that buildChartData
        // attaches.
        buildChartData();


        // Hides the numeric values, so only the entry labels, such as "3" plus the person unit,
        // appear beside the slices.
        for (IDataSet<?> set : tempChart.getData().getDataSets())
            set.setDrawValues(false);

        // Animates the slices in over 1200 ms with quadratic ease-in-out.
        tempChart.animateY(1200, Easing.EasingOption.EaseInOutQuad);

        Legend l = tempChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setTextColor(Color.BLUE);
        // The legend is positioned above but then disabled, so it is not drawn.
        l.setEnabled(false);
    }

    private void buildChartData() {
        // Maps a level number to its count and colour; slices follow this map's iteration order.
        Map<Integer, PieChartBean> attr = new HashMap<>();
        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        try {
            if (null != this.levelBean) {
                JSONObject jsonObject1 = new JSONObject(this.levelBean);
                // getString turns a nested object into its JSON text, so level_count can arrive
                // either as an object or as a string that holds one.
                String string = jsonObject1.getString("level_count");

                JSONObject jsonObject = new JSONObject(string);

                String lv1 = jsonObject.getString("1");
                String lv2 = jsonObject.getString("2");
                String lv3 = jsonObject.getString("3");
                String lv4 = jsonObject.getString("4");
                String lv5 = jsonObject.getString("5");
                // Integer.parseInt throws NumberFormatException on a non-numeric count;
                // JSONException handling below does not catch that.
                int totalPeople = Integer.parseInt(lv1) + Integer.parseInt(lv2) + Integer.parseInt(lv3) +
                        Integer.parseInt(lv4) + Integer.parseInt(lv5);

                tempChart.setCenterText(context.getString(R.string.pie_total) + totalPeople + context.getString(R.string.evaluate_form_person));
                // A level whose count is "0" gets no slice and no colour, which keeps entries and
                // colors the same length and in step.
                if (!lv1.equals("0")) {
                    attr.put(1, new PieChartBean(Integer.parseInt(lv1), context.getResources().getColor(R.color.pie_read_fa7475)));
                }
                if (!lv2.equals("0")) {
                    attr.put(2, new PieChartBean(Integer.parseInt(lv2), context.getResources().getColor(R.color.pie_read_fe7faa)));
                }
                if (!lv3.equals("0")) {
                    attr.put(3, new PieChartBean(Integer.parseInt(lv3), context.getResources().getColor(R.color.pie_yellow_ffbd2a)));
                }
                if (!lv4.equals("0")) {
                    attr.put(4, new PieChartBean(Integer.parseInt(lv4), context.getResources().getColor(R.color.blue_color_00b9fc)));
                }
                if (!lv5.equals("0")) {
                    attr.put(5, new PieChartBean(Integer.parseInt(lv5), context.getResources().getColor(R.color.pie_yellow_92cf68)));
                }

                if (null != attr && attr.size() > 0) {
                    for (Map.Entry<Integer, PieChartBean> entry : attr.entrySet()) {
                        PieChartBean bean = entry.getValue();
                        // Example: counts 3, 0, 5, 2, 0 give a total of 10, so levels 1, 3 and 4
                        // become slices of 30, 50 and 20 percent.
                        float entryData = bean.testData * 100.0F / totalPeople;
                        entries.add(new PieEntry(entryData, bean.testData + context.getString(R.string.evaluate_form_person)));
                        colors.add(bean.colors);
                    }
                } else {
                    // Reached when every level is "0"; one slice of value 1 draws a full grey ring
                    // and keeps the division above from running with a zero total.
                    entries.add(new PieEntry(1));
                    colors.add(context.getResources().getColor(R.color.pie_gray_dbdbdb));
                    tempChart.setCenterText(context.getString(R.string.pie_no_data));
                }
            } else {
                //沒數據
                entries.add(new PieEntry(1));
                // Same placeholder ring when no JSON has been set.
                colors.add(context.getResources().getColor(R.color.pie_gray_dbdbdb));
                tempChart.setCenterText(context.getString(R.string.pie_no_data));
            }
            setPieData(entries, colors);
        } catch (JSONException e) {
            // Malformed JSON or a missing key also falls back to the grey placeholder ring.
            e.printStackTrace();
            //沒數據
            entries.add(new PieEntry(1));
            colors.add(context.getResources().getColor(R.color.pie_gray_dbdbdb));
            tempChart.setCenterText(context.getString(R.string.pie_no_data));

            setPieData(entries, colors);
        }
    }


    private void setPieData(ArrayList<PieEntry> entries, ArrayList<Integer> colors) {

        // The data-set label is not shown because the legend is disabled.
        PieDataSet dataSet = new PieDataSet(entries, "Election Results");

        // A 1-pixel gap separates the slices, and a tapped slice is pushed out by 4 pixels.
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(4f);
        dataSet.setColors(colors);

        // Value lines start halfway into the slice and have no second segment, so labels sit just
        // outside the ring.
        dataSet.setValueLinePart1OffsetPercentage(50f);
        dataSet.setValueLinePart1Length(0.3f);
        dataSet.setValueLinePart2Length(0f);
        dataSet.setHighlightEnabled(true);

        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLineColor(Color.BLACK);

        PieData data = new PieData(dataSet);
        // PercentFormatter appends "%" to values, though applyStyle turns value drawing off after
        // this data is set.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setHighlightEnabled(true);

        tempChart.setData(data);
        // undo all highlights
        tempChart.highlightValues(null);
        tempChart.invalidate();
    }

    /**
     * The type is 0 for height and any other value for weight; each call reruns all styling and
     * rebuilds the data.
     */
    public void setData(String numBean, int type) {
        this.levelBean = numBean;
        this.chartType = type;
        applyStyle();
    }

    public void setVisibility(int visibility) {
        // Toggles the layout that wraps the chart, not the rootView passed to the constructor.
        tempRootLayout.setVisibility(visibility);
    }

}
