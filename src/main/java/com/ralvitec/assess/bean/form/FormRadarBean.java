package com.ralvitec.assess.bean.form;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * 行为能力 实体类
 */
public class FormRadarBean extends BaseBean {

    /* 自然认知 */
    @SerializedName(value = "1")
    public float natural;

    /* 语言 */
    @SerializedName(value = "2")
    public float langeuage;

    /* 运动 */
    @SerializedName(value = "3")
    public float sport;

    /* 认知 */
    @SerializedName(value = "4")
    public float know;

    /* 联想 */
    @SerializedName(value = "5")
    public float associate;

    /* 音乐*/
    @SerializedName(value = "6")
    public float music;

    /*数学*/
    @SerializedName(value = "7")
    public float math;

    /*视觉和动作*/
    @SerializedName(value = "8")
    public float vision;

}
