/*
 * Gson model for a paper, with paper_id, age_stage and semester as ints plus its list of question
 * summaries.
 */
package com.ralvitec.assess.babypad.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 最新
 */

public class NewQuestionBean {
    /**
     * Gson leaves this null when the questions key is absent.
     */
    @Expose
    @SerializedName(value = "questions")
    public List<NewQuestionDetail> questions;

    @Expose
    @SerializedName(value = "paper_id")
    public int paper_id;

    @Expose
    @SerializedName(value = "age_stage")
    public int age_stage;

    @Expose
    @SerializedName(value = "semester")
    public int semester;
}
