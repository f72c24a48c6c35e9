/*
 * Carries the environment type string and the list of per-question answers of a result.
 */
package com.ralvitec.assess.bean.resultBean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ResultOtherBean {
    
    @Expose()
    public String env_type;
    @Expose()
    public List<ResultAnswerBean> answers;
}
