/*
 * Wraps a batch of results in one list under the "answers" key.
 */
package com.ralvitec.assess.bean.resultBean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ResultBeans {
    
    @Expose()
    public List<ResultBean> answers;
}
