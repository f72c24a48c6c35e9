/*
 * One result record grouping evaluator, kid, paper and others parts; every field carries @Expose,
 * so all four survive Gson's expose-only filtering.
 */
package com.ralvitec.assess.babypad.bean;

import com.ralvitec.assess.bean.resultBean.EvaluatorBean;
import com.ralvitec.assess.bean.resultBean.ResultKidBean;
import com.ralvitec.assess.bean.resultBean.ResultPaperBean;
import com.google.gson.annotations.Expose;

/**
 * 答题结果
 */

public class ResultPad {
    @Expose
    public EvaluatorBean evaluator;     //教师信息
    @Expose
    public ResultKidBean kid;           //小孩信息
    @Expose
    public ResultPaperBean paper;       //试卷信息
    @Expose
    public ResultOtherBeanPad others;    //其他信息
}
