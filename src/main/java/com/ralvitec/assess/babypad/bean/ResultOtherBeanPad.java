/*
 * The others part of a result: an env_type string and per-question answers.
 */
package com.ralvitec.assess.babypad.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 答题结果中的others部分
 */

public class ResultOtherBeanPad {
    @Expose
    public String env_type;
    @Expose
    public List<RseultAnswerBeanPad> answers;
}
