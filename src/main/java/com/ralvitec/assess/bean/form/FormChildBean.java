package com.ralvitec.assess.bean.form;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * 评估报表子实体
 */
public class FormChildBean extends BaseBean {

    /* 语言 */
    @SerializedName(value = "2")
    public FormChildItemBean langeuage = new FormChildItemBean();

    /* 数学 */
    @SerializedName(value = "7")
    public FormChildItemBean math = new FormChildItemBean();

    /* 运动 */
    @SerializedName(value = "3")
    public FormChildItemBean sport = new FormChildItemBean();

    /* 视觉和动作 */
    @SerializedName(value = "8")
    public FormChildItemBean vision = new FormChildItemBean();

    /* 音乐*/
    @SerializedName(value = "6")
    public FormChildItemBean music = new FormChildItemBean();

    /* 联想*/
    @SerializedName(value = "5")
    public FormChildItemBean associate = new FormChildItemBean();

    /* 自然认知*/
    @SerializedName(value = "1")
    public FormChildItemBean natural = new FormChildItemBean();

    /* 认知*/
    @SerializedName(value = "4")
    public FormChildItemBean know = new FormChildItemBean();
}
