/*
 * Pairs a question id with its answer, held as a list of string lists.
 */
package com.ralvitec.assess.babypad.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 结果中的答案部分
 */

public class RseultAnswerBeanPad {
    @Expose
    public int question_id;
    @Expose
    public List<List<String>> answer;
}
