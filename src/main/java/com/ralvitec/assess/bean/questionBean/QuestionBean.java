/*
 * Short question entry used in QuestionTotalBean.questions, carrying the question_id with its
 * cover and material strings. BaseQuestionDetailed holds the wider set of question fields.
 */
package com.ralvitec.assess.bean.questionBean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * question实体类
 */
public class QuestionBean extends BaseBean{

    @Expose
    @SerializedName(value = "question_id")
    public int question_id;

    @Expose
    @SerializedName(value = "cover")
    public String cover;

    @Expose
    @SerializedName(value = "material")
    public String material;
    
}
