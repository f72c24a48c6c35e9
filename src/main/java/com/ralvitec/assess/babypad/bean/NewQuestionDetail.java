/*
 * Gson model for a question summary: an id, a cover string and sub-question ids as integers.
 */
package com.ralvitec.assess.babypad.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 最新
 */

public class NewQuestionDetail {
    @Expose
    @SerializedName(value = "question_id")
    public int question_id;

    @Expose
    @SerializedName(value = "cover")
    public String cover;

    @Expose
    @SerializedName(value = "sub_questions")
    public List<Integer> sub_questions;

    /**
     * Typed Object, so Gson fills it with whatever JSON type arrives, such as a String, Double,
     * List or Map.
     */
    @Expose
    @SerializedName(value = "material")
    public Object material;
}
