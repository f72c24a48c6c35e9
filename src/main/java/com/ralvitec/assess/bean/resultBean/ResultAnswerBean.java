/*
 * Pairs a question id with an untyped answer list, so one question can carry several answer
 * values.
 */
package com.ralvitec.assess.bean.resultBean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ResultAnswerBean {
    
    @Expose()
    public int question_id;
    @Expose()
    public List<Object> answer;
}
