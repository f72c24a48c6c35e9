/*
 * Pairs a data value with a color int for one pie slice. Note that the constructor takes the data
 * value first.
 */
package com.ralvitec.assess.bean.servicebean;

public class PieChartBean {
    public int colors;
    public int testData;

    public PieChartBean(int testData, int colors) {
        this.testData = testData;
        this.colors = colors;
    }
}
