/*
 * Gson model for a sub-question: ids and order, media and text strings, a list of attention
 * strings and a DetailedTotalBean context.
 */
package com.ralvitec.assess.babypad.bean;

import com.ralvitec.assess.bean.babypadBean.DetailedTotalBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubQuestionsBean {

    @Expose
    @SerializedName(value = "question_id")
    public int question_id;

    @Expose
    @SerializedName(value = "seq")
    public int seq;

    /**
     * Private with no accessor in this class, so Gson still fills it by reflection but other
     * classes cannot read it.
     */
    @Expose
    @SerializedName(value = "question_type")
    private int question_type;

    @Expose
    @SerializedName(value = "cover")
    public String cover;

    @Expose
    @SerializedName(value = "video")
    public String video;

    @Expose
    @SerializedName(value = "audio")
    public String audio;

    @Expose
    @SerializedName(value = "material")
    public String material;

    /**
     * A list here but a plain String in PadQuestionData, so the two models accept different JSON
     * shapes for the same key.
     */
    @Expose
    @SerializedName(value = "attention")
    public List<String> attention;

    @Expose
    @SerializedName(value = "ability")
    public String ability;

    @Expose
    @SerializedName(value = "knowledge")
    public String knowledge;

    @Expose
    @SerializedName(value = "context")
    public DetailedTotalBean context;
}
