/*
 * Gson model for one question record, with id, sequence and type as ints, most text fields as
 * strings, and two fields held as raw JSON trees. Every field carries @Expose, so all of them
 * still serialize when Gson is built to exclude unannotated fields.
 */
package com.ralvitec.assess.babypad.bean;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 题干、选项
 */

public class NewQuestionBaseBean {
    @Expose
    @SerializedName(value = "question_id")
    public int question_id;

    @Expose
    @SerializedName(value = "seq")
    public int seq;

    @Expose
    @SerializedName(value = "question_type")
    public int question_type;

    /**
     * A JsonElement accepts any JSON shape here, whether array, object or null, and leaves the
     * parsing to the caller; context below works the same way.
     */
    @Expose
    @SerializedName(value = "sub_questions")
    public JsonElement sub_questions;

    @Expose
    @SerializedName(value = "answer")
    public String answer;

    @Expose
    @SerializedName(value = "ability")
    public String ability;

    @Expose
    @SerializedName(value = "knowledge")
    public String knowledge;

    @Expose
    @SerializedName(value = "material")
    public String material;

    @Expose
    @SerializedName(value = "advice")
    public String advice;

    @Expose
    @SerializedName(value = "context")
    public JsonElement context;

    @Expose
    @SerializedName(value = "cover")
    public String cover;

    @Expose
    @SerializedName(value = "audio")
    public String audio;

    @Expose
    @SerializedName(value = "video")
    public String video;

}
