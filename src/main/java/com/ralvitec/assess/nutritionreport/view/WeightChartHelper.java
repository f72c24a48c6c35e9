/*
 * Builds the weight chart's inputs for DrawLineView from the weight section of a DynamicBean, in
 * the same way as the height helper: X labels in centimetres, series transposed from per-position
 * rows, and a Y scale. The Y scale runs from the first value of series 0 to the last value of the
 * last series, widened to include weight.value. Those bounds are rounded down and up to multiples
 * of 5 and split into five steps. getYMin and getYStep give DrawLineView the min and range that
 * line up with the six labels from buildYLabels.
 */
package com.ralvitec.assess.nutritionreport.view;

import com.ralvitec.assess.bean.NutritonBean.DynamicBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WeightChartHelper {

    /**
     * One label per centimetre from startpos to endpos, and only the ends carry "cm". For example,
     * 100 to 103 gives "100cm", "101", "102", "103cm". If endpos equals startpos, there is only
     * one label.
     */
    public static ArrayList<String> buildXLabels(DynamicBean dynamicBean) {

        ArrayList<String> xlabels = new ArrayList<String>();

        int step = dynamicBean.weight.endpos - dynamicBean.weight.startpos;
        int vStart = dynamicBean.weight.startpos;

        xlabels.add(dynamicBean.weight.startpos + "cm");
        for(int i=0; i<step; i++) {
            vStart++;
            if(i == step-1) {
                xlabels.add(vStart + "cm");
            }
            else {
                xlabels.add(vStart+"");
            }
        }

        return xlabels;
    }

    public static ArrayList<String> buildYLabels(DynamicBean dynamicBean) {
        return buildYLabelsFromMin(dynamicBean);
    }

    public static Map<Integer, ArrayList<Float>> getSeriesData(DynamicBean dynamicBean) {
        return transposeData(dynamicBean);
    }

    public static int getYStep(DynamicBean dynamicBean) {
        Map<Integer, ArrayList<Float>> seriesData = transposeData(dynamicBean);

        float min = seriesData.get(0).get(0);
        // Only the first value of series 0 and the last value of the final series are read as
        // bounds; the values between are not compared.
        float max = seriesData.get(seriesData.size()-1).get(seriesData.get(seriesData.size()-1).size()-1);

        max = max > dynamicBean.weight.value ? max : dynamicBean.weight.value;
        min = dynamicBean.weight.value <= min ? dynamicBean.weight.value : min;

        // Adding 1 before truncating always moves the top up a step. For example, max 38.2 gives
        // 40 and min 11.7 gives 10, so the step is (40 - 10) / 5 = 6.
        int maxValue = (int)(max / 5 + 1) * 5;
        int minValue = (int)(min / 5) * 5;

        int step = (maxValue - minValue ) / 5;

        return step;
    }

    public static int getYMin(DynamicBean dynamicBean) {
        Map<Integer, ArrayList<Float>> seriesData = transposeData(dynamicBean);

        float min = seriesData.get(0).get(0);
        float max = seriesData.get(seriesData.size()-1).get(seriesData.get(seriesData.size()-1).size()-1);

        max = max < dynamicBean.weight.value ? dynamicBean.weight.value : max;
        min = dynamicBean.weight.value <= min ? dynamicBean.weight.value : min;

        // Rounded down to a multiple of 5, such as 11.7 to 10, which is the value drawn on the
        // baseline.
        int minValue = (int)(min / 5) * 5;
        return minValue;
    }

    /**
     * Each row holds one value per series. Row 0 creates the series lists, so later rows must be
     * no longer than row 0.
     */
    private static Map<Integer, ArrayList<Float>> transposeData(DynamicBean dynamicBean) {
        Map<Integer, ArrayList<Float>> seriesData = new HashMap<Integer, ArrayList<Float>>();

        ArrayList<ArrayList<Float>> lineData = dynamicBean.weight.data;

        for(int i=0; i<lineData.size(); i++) {

            ArrayList<Float> aligData = lineData.get(i);

            if(i == 0) {
                for(int j=0; j<aligData.size(); j++) {
                    ArrayList<Float> ls = new ArrayList<Float>();
                    ls.add(aligData.get(j) );
                    seriesData.put(j, ls);
                }
            }
            else {
                for(int j=0; j<aligData.size(); j++) {
                    seriesData.get(j).add(aligData.get(j));
                }
            }
        }

        return seriesData;
    }

    private static ArrayList<String> buildYLabelsFromMin(DynamicBean dynamicBean) {

        ArrayList<String> ylabels = new ArrayList<String>();

        Map<Integer, ArrayList<Float>> seriesData = new HashMap<Integer, ArrayList<Float>>();

        ArrayList<ArrayList<Float>> lineData = dynamicBean.weight.data;

        for(int i=0; i<lineData.size(); i++) {

            ArrayList<Float> aligData = lineData.get(i);

            if(i == 0) {
                for(int j=0; j<aligData.size(); j++) {
                    ArrayList<Float> ls = new ArrayList<Float>();
                    ls.add(aligData.get(j));

                    seriesData.put(j, ls);
                }
            }
            else {
                for(int j=0; j<aligData.size(); j++) {
                    seriesData.get(j).add(aligData.get(j) );
                }
            }
        }

        float min = seriesData.get(0).get(0);
        float max = seriesData.get(seriesData.size()-1).get(seriesData.get(seriesData.size()-1).size()-1);

        max = max < dynamicBean.weight.value ? dynamicBean.weight.value : max;
        min = dynamicBean.weight.value > min ? min : dynamicBean.weight.value;

        // Uses the same bounds as getYStep. For the example there, the labels are 10, 16, 22, 28,
        // 34, 40.
        int step = ((int)(max / 5 + 1) * 5 - (int)(min / 5) * 5 ) / 5;
        int minValue = (int)(min / 5) * 5;

        for(int i=0; i<6; i++) {
            ylabels.add((step*i + minValue)+"");
        }

        return ylabels;
    }
}
