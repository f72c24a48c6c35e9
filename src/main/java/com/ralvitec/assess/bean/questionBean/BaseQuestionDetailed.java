/*
 * Full detail of one scale question as read by Gson, extending BaseBean. Most keys map straight to
 * typed fields such as sequence, type, media strings and standard_score. context and sub_questions
 * stay as raw JsonElement, so the code that reads them decides which context class to parse them
 * into.
 */
package com.ralvitec.assess.bean.questionBean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 量表问题列表实体bean
 */
public class BaseQuestionDetailed extends BaseBean {

    @Expose
    @SerializedName(value = "seq")
    public int seq;

    @Expose
    @SerializedName(value = "question_type")
    public int question_type;

    @Expose
    @SerializedName(value = "ability")
    public String ability;

    @Expose
    @SerializedName(value = "knowledge")
    public String knowledge;

    @Expose
    @SerializedName(value = "attention")
    public List<String> attention;

    /**
     * Each AudioInfoBean here gets only its mapped keys from Gson, and its local playState and
     * serialNumber keep their defaults until set elsewhere.
     */
    @Expose
    @SerializedName(value = "behavior_audio")
    public List<AudioInfoBean> behavior_audio;
    
    @Expose
    @SerializedName(value = "video")
    public String video;
    
    @Expose
    @SerializedName(value = "audio")
    public String audio;
    
    @Expose
    @SerializedName(value = "cover")
    public String cover;
    
    @Expose
    @SerializedName(value = "standard_score")
    public int standard_score;
    
    /**
     * context is left unparsed, and its structure is decided by the code that reads it.
     */
    @Expose
    @SerializedName(value = "context")
    public JsonElement context;
    
    @Expose
    @SerializedName(value = "introduction")
    public String introduction;
    
    @Expose
    @SerializedName(value = "instruction")
    public List<String> instruction;
    
    @Expose
    @SerializedName(value = "material")
    public String material;
    
    /**
     * 问题子题json
     *
     * 选择题 ChoseQuestionContext类
     * 填空题 FillQuestionContext类
     */
    @Expose
    @SerializedName(value = "sub_questions")
    public JsonElement sub_questions;

    @SerializedName(value = "question_id")
    public int question_id;
}
