/*
 * Paper-level record read through Gson: age_stage, paper_id and semester as ints, plus a questions
 * list of QuestionBean entries.
 */
package com.ralvitec.assess.bean.questionBean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * question实体类
 */
public class QuestionTotalBean extends BaseBean{

    @Expose
    @SerializedName(value = "age_stage")
    public int age_stage;

    @Expose
    @SerializedName(value = "paper_id")
    public int paper_id;
    
    /**
     * Each entry carries only question_id, cover and material, so any further question detail has
     * to come from BaseQuestionDetailed.
     */
    @Expose
    @SerializedName(value = "questions")
    public List<QuestionBean> questions;
    
    @Expose
    @SerializedName(value = "semester")
    public int semester;
}
