/*
 * Models one kid in a class as parsed by Gson, with each field bound to the JSON key named in its
 * annotation. The nested Physiology block groups body measurements as floats. The class extends a
 * Serializable base, and Physiology is itself Serializable, so a whole Baby, including its
 * physiology, can pass through Java serialization.
 */
package com.ralvitec.assess.bean.servicebean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <pre>
 * desc   :班孩
 * </pre>
 */

public class Baby extends BaseBean {
    @SerializedName(value = "bid")
    public String bid;
    @SerializedName(value = "kid_id")
    public String kid_id;
    @SerializedName(value = "nation")
    public String nation;
    @SerializedName(value = "avatar")
    public String avatar;
    /**
     * Stays null when the response has no "physiology" key. Inside it, any measurement whose key
     * is absent stays 0.
     */
    @SerializedName(value = "physiology")
    public Physiology physiology;
    @SerializedName(value = "age_month")
    public int age_month;
    @SerializedName(value = "birth_date")
    public String birth_date;
    @SerializedName(value = "age_stage")
    public int age_stage;
    @SerializedName(value = "notice")
    public int notice;
    /**
     * Held as a string, while the related age_warn below is an int, so it must be parsed before
     * any numeric comparison.
     */
    @SerializedName(value = "age_warn_days")
    public String age_warn_days;
    @SerializedName(value = "card_num")
    public String card_num;
    @SerializedName(value = "grade_id")
    public int grade_id;
    @SerializedName(value = "age_warn")
    public int age_warn;
    @SerializedName(value = "gender")
    public int gender;
    @SerializedName(value = "name")
    public String name;//孩子名字
    @SerializedName(value = "rank")
    public int rank;
    @SerializedName(value = "questionnaire_notice")
    public int questionnaire_notice;//家长问卷消息推送
    @SerializedName(value = "can_eval")
    public int can_eval;

    @SerializedName(value = "kindergarten_id")
    public int kindergarten_id;
    @SerializedName(value = "klass_id")
    public int klass_id;

    @SerializedName(value = "klass")
    public int klass;
    
    /**
     * Static nested, so it can be created without an enclosing Baby instance.
     */
    public static class Physiology implements Serializable {
        @SerializedName(value = "heart_rate")
        public float heart_rate;
        @SerializedName(value = "weight")
        public float weight;
        @SerializedName(value = "height")
        public float height;
        @SerializedName(value = "vital_capacity")
        public float vital_capacity;
        @SerializedName(value = "high_blood_pressure")
        public float high_blood_pressure;
        @SerializedName(value = "low_blood_pressure")
        public float low_blood_pressure;
        @SerializedName(value = "sit_height")
        public float sit_height;
    }
   
}
