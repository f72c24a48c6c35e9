/*
 * Identifies the evaluator inside a result by a name, a numeric id and an integer role, each
 * marked for Gson exposure.
 */
package com.ralvitec.assess.bean.resultBean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class EvaluatorBean extends BaseBean {
    
    @Expose()
    public String evaluator_name;
    @Expose()
    public long evaluator_id;
    @Expose()
    public int role;
}
