/*
 * Fills a pie-chart card that shows how many people fall into each level of one measure (height,
 * weight, BMI or the kind selected by TYPE_CENTER), using a JSON object of per-level counts. The
 * constructor looks up the card's views and fixes the chart's look once. Each setData call stores
 * the JSON, the type and a center-text format, then runs the rest in order: bindTypeText sets the
 * title and level labels, loadPieData turns counts into percentage slices, and applyPieData hands
 * them to the chart. Missing, all-zero or malformed JSON yields a single grey slice with a no-data
 * message.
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
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluatePieChartView {

    /**
     * Values for the type argument of setData, compared in bindTypeText and loadPieData; any other
     * value leaves the title and labels as they were while still drawing the chart with the
     * default level-4 colour.
     */
    public static final int TYPE_HEIGHT = 0;
    public static final int TYPE_WEIGHT = 1;
    public static final int TYPE_BMI = 2;
    public static final int TYPE_CENTER = 3;

    public static int defaultMode = 0;
    public static int alternateMode = 1;

    private int type;

    private TextView titleView;
    private TextView desc1View;
    private TextView desc2View;
    private TextView desc3View;
    private TextView desc4View;
    private TextView desc5View;

    private View color4View;
    private View color5View;

    private MyPieChart pieChart;

    public static EvaluatePieChartView instance;

    private Context context;
    private View rootView;

    /**
     * Raw text stored by setData; it must hold a level_count object with keys "1" to "5" whose
     * values parse as integers, and a missing key throws JSONException.
     */
    private String levelCountJson;

    /**
     * Passed to String.format with the integer total, so it should hold a single integer
     * placeholder such as %d.
     */
    private String centerTextFormat;

    private View chartLineRootView;



    public EvaluatePieChartView(Context context, View view) {
        this.context = context;
        this.rootView = view;
        initViews();
    }

    private void initViews() {
        // Kept so setLineVisibility can show or hide this container later.
        chartLineRootView = rootView.findViewById(R.id.pic_chart_vertical_line_root);


        // A rectangle filled with the blue line colour, used as the background of the vertical
        // divider line.
        RoundGradientDrawable roundGradientDrawable = new RoundGradientDrawable(true);
        roundGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        int lineColor = ContextCompat.getColor(context, R.color.blue_00b9fc);
        roundGradientDrawable.setColor(lineColor);
        ViewStyler.setBackground(rootView.findViewById(R.id.pie_chart_vertical_line), roundGradientDrawable);
        pieChart = rootView.findViewById(R.id.pie_chart);
        titleView = rootView.findViewById(R.id.tv_pie_title);
        desc1View = rootView.findViewById(R.id.tv_des1);
        desc2View = rootView.findViewById(R.id.tv_des2);
        desc3View = rootView.findViewById(R.id.tv_des3);
        desc4View = rootView.findViewById(R.id.tv_des4);
        desc5View = rootView.findViewById(R.id.tv_des5);
        color4View = rootView.findViewById(R.id.color_des4);
        color5View = rootView.findViewById(R.id.color_des5);
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        // 53 units of extra space on the left and right leave room for the entry labels drawn
        // outside the slices.
        pieChart.setExtraOffsets(53, 0, 53, 0);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        // The hole covers 71% of the radius, leaving a thin ring for the slices and room in the
        // middle for the total.
        pieChart.setHoleRadius(71f);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterTextSize(11);
        pieChart.setCenterTextColor(context.getResources().getColor(R.color.pie_gray_838b8b));
        // -90 degrees starts the first slice at the top, and rotation is then locked so touch
        // cannot spin the chart.
        pieChart.setRotationAngle(-90);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.setEntryLabelTextSize(9);

    }

    /**
     * Labels depend on type: height and weight use five labels and show the fifth row, while BMI
     * and TYPE_CENTER use four and hide it.
     */
    private void bindTypeText() {
        if (type == TYPE_HEIGHT) {
            titleView.setText(context.getString(R.string.evaluate_form_height));
            desc1View.setText("高");
            desc2View.setText("较高");
            desc3View.setText("中等");
            desc4View.setText("偏低");
            desc5View.setText("低");
            // The fifth row is made visible again explicitly because an earlier BMI or TYPE_CENTER
            // call on the same view may have hidden it.
            desc5View.setVisibility(View.VISIBLE);
            color5View.setVisibility(View.VISIBLE);
        }
        if (type == TYPE_WEIGHT) {
            titleView.setText(context.getString(R.string.evaluate_form_weight));
            desc1View.setText("重");
            desc2View.setText("偏重");
            desc3View.setText("正常");
            desc4View.setText("偏轻");
            desc5View.setText("轻");
            desc5View.setVisibility(View.VISIBLE);
            color5View.setVisibility(View.VISIBLE);
        }

        if (type == TYPE_BMI) {
            titleView.setText(context.getString(R.string.evaluate_form_bmi));
            desc1View.setText("肥胖");
            desc2View.setText("超重");
            desc3View.setText("正常");
            desc4View.setText("偏瘦");
            desc5View.setVisibility(View.GONE);
            color5View.setVisibility(View.GONE);
        }
        // The default level-4 colour is set before the TYPE_CENTER check, so a view switched away
        // from TYPE_CENTER gets its default swatch back.
        color4View.setBackgroundColor(context.getResources().getColor(R.color.pie_read_fe7faa));
        if (type == TYPE_CENTER) {
            titleView.setText(context.getString(R.string.evaluate_form_center));
            desc1View.setText("优秀");
            desc2View.setText("良好");
            desc3View.setText("合格");
            desc4View.setText("不合格");
            desc5View.setVisibility(View.GONE);
            color4View.setBackgroundColor(context.getResources().getColor(R.color.pie_read_fa7475));
            color5View.setVisibility(View.GONE);
        }
        // This must run before the loop below, because it sets the chart data that getData
        // returns.
        loadPieData();

        // Value text on the slices is switched off after the data is set, so only the entry labels
        // (count plus unit) appear.
        for (IDataSet<?> set : pieChart.getData().getDataSets())
            set.setDrawValues(false);

        pieChart.animateY(1200, Easing.EasingOption.EaseInOutQuad);

        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setTextColor(Color.BLUE);

        // The legend is styled and then disabled; the card's own label TextViews and colour
        // swatches stand in for it.
        l.setEnabled(false);
    }


    /**
     * Reads counts for levels 1 to 5, sets the center text to the formatted total, and keeps only
     * the levels whose count is not "0", each paired with its colour. Level 4 takes a different
     * colour for TYPE_CENTER. Example: counts 2, 3, 5, 0, 0 give a total of 10 and slices of 20,
     * 30 and 50, labelled 2, 3 and 5 followed by the person unit string.
     */
    private void loadPieData() {

        Map<Integer, PieChartBean> map = new HashMap<>();

        ArrayList<Integer> colors = new ArrayList<Integer>();
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        try {
            if (levelCountJson != null) {
                JSONObject jsonObject = new JSONObject(levelCountJson);
                String levelCountString = jsonObject.getString("level_count");
                JSONObject levelCountJsonObject = new JSONObject(levelCountString);
                String count1 = levelCountJsonObject.getString("1");
                String count2 = levelCountJsonObject.getString("2");
                String count3 = levelCountJsonObject.getString("3");
                String count4 = levelCountJsonObject.getString("4");
                String count5 = levelCountJsonObject.getString("5");

                // The total includes all five counts; Integer.parseInt throws
                // NumberFormatException on a count that is not an integer.
                int total = Integer.parseInt(count1) + Integer.parseInt(count2) + Integer.parseInt(count3)
                        + Integer.parseInt(count4) + Integer.parseInt(count5);

                pieChart.setCenterText(String.format(centerTextFormat, total));

                // The comparison is on the string form, so only a count written exactly as "0" is
                // skipped.
                if (!count1.equals("0")) {
                    map.put(1, (new PieChartBean(Integer.parseInt(count1), context.getResources().getColor(R.color.pie_yellow_92cf68))));
                }
                if (!count2.equals("0")) {
                    map.put(2, (new PieChartBean(Integer.parseInt(count2), context.getResources().getColor(R.color.blue_color_00b9fc))));
                }
                if (!count3.equals("0")) {
                    map.put(3, (new PieChartBean(Integer.parseInt(count3), context.getResources().getColor(R.color.pie_yellow_ffbd2a))));
                }
                if (type == TYPE_CENTER) {
                    if (!count4.equals("0")) {
                        map.put(4, (new PieChartBean(Integer.parseInt(count4), context.getResources().getColor(R.color.pie_read_fa7475))));
                    }
                } else {
                    if (!count4.equals("0")) {
                        map.put(4, (new PieChartBean(Integer.parseInt(count4), context.getResources().getColor(R.color.pie_read_fe7faa))));
                    }
                }
                if (!count5.equals("0")) {
                    map.put(5, (new PieChartBean(Integer.parseInt(count5), context.getResources().getColor(R.color.pie_read_fa7475))));
                }

                // An empty map means every level counted "0" and the total is 0. The else branch
                // never divides by it and replaces the total text with the no-data message.
                if (map != null && map.size() > 0) {
                    Iterator<Map.Entry<Integer, PieChartBean>> iterator = map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, PieChartBean> entry = iterator.next();
                        PieChartBean pieChartBean = entry.getValue();
                        // Each slice value is its percentage of the total; for example, 3 of 10
                        // gives 30.
                        float value = pieChartBean.testData * 100f / (float) total;
                        entries.add(new PieEntry(value, pieChartBean.testData + context.getString(R.string.evaluate_form_person)));
                        // The colour comes from the same bean, so each slice keeps its level
                        // colour whatever order the map yields entries in.
                        colors.add(pieChartBean.colors);
                    }
                } else {
                    entries.add(new PieEntry(1));
                    colors.add(context.getResources().getColor(R.color.pie_gray_dbdbdb));
                    pieChart.setCenterText(context.getString(R.string.pie_no_data));
                }

            } else {
                // With no JSON set, the chart shows the same grey placeholder as the all-zero
                // case.
                entries.add(new PieEntry(1));
                colors.add(context.getResources().getColor(R.color.pie_gray_dbdbdb));
                pieChart.setCenterText(context.getString(R.string.pie_no_data));
            }
            applyPieData(entries, colors);
        } catch (JSONException e) {
            e.printStackTrace();
            entries.add(new PieEntry(1));
            colors.add(context.getResources().getColor(R.color.pie_gray_dbdbdb));
            pieChart.setCenterText(context.getString(R.string.pie_no_data));
            applyPieData(entries, colors);
        }

    }


    /**
     * Wraps the entries and colours, which must be in matching order, into one data set that
     * replaces the chart's current data.
     */
    private void applyPieData(ArrayList<PieEntry> entries, ArrayList<Integer> colors) {

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(4f);
        dataSet.setColors(colors);
        // Value lines start halfway into the slice and have no second segment, since labels sit
        // outside the slices.
        dataSet.setValueLinePart1OffsetPercentage(50.f);
        dataSet.setValueLinePart1Length(0.3f);
        dataSet.setValueLinePart2Length(0.0f);
        dataSet.setHighlightEnabled(true);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLineColor(Color.BLACK);
        PieData data = new PieData(dataSet);

        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setHighlightEnabled(true);

        pieChart.setData(data);
        // Clears any highlight left from the previous data before the redraw.
        pieChart.highlightValues(null);

        pieChart.invalidate();
    }

    /**
     * Entry point for each refresh; all three values are stored before bindTypeText reads them,
     * and a repeat call on the same instance rebuilds the labels and the chart.
     */
    public void setData(String levelCountJson, int type, String centerText) {
        this.levelCountJson = levelCountJson;
        this.type = type;
        this.centerTextFormat = centerText;
        bindTypeText();
    }


    /**
     * Takes a View visibility constant and applies it to the divider container found in initViews.
     */
    public void setLineVisibility(int visibility) {
        chartLineRootView.setVisibility(visibility);
    }
}
