package com.ralvitec.assess.nutritionreport.chartdata;

import android.graphics.drawable.GradientDrawable;

/**
 * 进度样式
 */

public class ProgressStyle {

    /** 进度背景 */
    public GradientDrawable background;
    /** 进度标签 */
    public String label;
    /** 级别 */
    public int level;
    /** 颜色名称 */
    public String colorName;

}
