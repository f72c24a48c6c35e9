/*
 * Base for the report rows: keeps the holder and the DynamicBean given at construction and stores
 * the report entry list. Each subclass calls super.setBeans first, then reads its own entry by a
 * fixed index.
 */
package com.ralvitec.assess.nutritionreport.item;

import com.ralvitec.assess.bean.NuriReportBean;
import com.ralvitec.assess.bean.NutritonBean.DynamicBean;
import com.ralvitec.assess.nutritionreport.adapter.holder.NutritionItemHolder;

import java.util.List;

public class ReportItem {
    private final NutritionItemHolder holder;
    protected DynamicBean bean;
    private List<NuriReportBean> beans;

    public ReportItem(NutritionItemHolder holder,DynamicBean bean) {
        this.bean = bean;
        this.holder = holder;
    }

    public void setBeans(List<NuriReportBean> beans) {
        this.beans = beans;
    }


}
