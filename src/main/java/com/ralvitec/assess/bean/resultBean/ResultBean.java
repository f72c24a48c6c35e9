/*
 * Groups one submitted result into four nested beans: the kid, the evaluator, the paper, and other
 * details.
 */
package com.ralvitec.assess.bean.resultBean;

import com.google.gson.annotations.Expose;

public class ResultBean {
    
    @Expose()
    public ResultKidBean kid;
    @Expose()
    public EvaluatorBean evaluator;
    @Expose()
    public ResultPaperBean paper;
    @Expose()
    public ResultOtherBean others;
    
}
