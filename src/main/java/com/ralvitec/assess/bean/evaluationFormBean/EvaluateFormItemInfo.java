/*
 * Per-category report row: a title, counts, percentage strings and child lists for the promote and
 * excellent groups, with moreIsOpen and an icon resource id for display. Percentages start as "0%"
 * and both lists stay null until assigned.
 */
package com.ralvitec.assess.bean.evaluationFormBean;

import com.ralvitec.assess.bean.form.FormChildInfoBean;

import java.util.List;

public class EvaluateFormItemInfo {
    //标题
    public String title = "";
    public int promoteNum;
    public String promotePercent = "0%";
    public List<FormChildInfoBean> promoteList;
    public int excellentNum;
    public String excellentPercent = "0%";
    public List<FormChildInfoBean> excellentList;
    /**默认隐藏更多按钮*/
    public boolean moreIsOpen = false;
    /**头像资源id*/
    public int headIconId;
}
