package com.ralvitec.assess.bean.form;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * 行为能力 实体类
 */
public class EarlyFormRadarBean extends BaseBean {

    /* 认知 */
    @SerializedName(value = "1")
    public float know;

    /* 语言 */
    @SerializedName(value = "2")
    public float langeuage;

    /* 粗大动作 */
    @SerializedName(value = "3")
    public float rough_action;

    /* 社会 */
    @SerializedName(value = "5")
    public float society;

    /* 精细动作*/
    @SerializedName(value = "8")
    public float exact_action;

}
