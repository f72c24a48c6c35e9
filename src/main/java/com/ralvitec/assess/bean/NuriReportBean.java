/*
 * Display data for one nutrition report entry: body animation frames, horizontal chart points,
 * chart and dynamic values with their texts and colour, plus an animator slot that starts null.
 */
package com.ralvitec.assess.bean;

import android.animation.ObjectAnimator;

import com.ralvitec.assess.bean.NutritonBean.BodyAnimationBean;
import com.ralvitec.assess.bean.horizontalLineChartBean.HorizontalLineChartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 营养报告数据
 */

public class NuriReportBean {
    public List<BodyAnimationBean> bodyAnimationBitmaps;
    public ArrayList<HorizontalLineChartInfo> chartDatas;
    public float chartValue;
    public String description;
    public String dynamicInfo;
    public String dynamicState;
    public String dynamicStateBgColor;
    public float dynamicValue;
    public String dynamicValueU;
    public String name;
    public ObjectAnimator alphaAnimation = null;
    /**
     * Starts at 1, and isShow starts at false.
     */
    public int type = 1;
    public boolean isShow = false;
}
