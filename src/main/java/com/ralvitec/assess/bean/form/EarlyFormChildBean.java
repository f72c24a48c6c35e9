package com.ralvitec.assess.bean.form;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * 评估报表子实体
 */
public class EarlyFormChildBean extends BaseBean {
    /* 认知 */
    @SerializedName(value = "1")
    public FormChildItemBean know = new FormChildItemBean();

    /* 语言 */
    @SerializedName(value = "2")
    public FormChildItemBean langeuage = new FormChildItemBean();

    /* 粗大动作 */
    @SerializedName(value = "3")
    public FormChildItemBean rough_action = new FormChildItemBean();

    /* 社会 */
    @SerializedName(value = "5")
    public FormChildItemBean society = new FormChildItemBean();

    /* 精细动作*/
    @SerializedName(value = "8")
    public FormChildItemBean exact_action = new FormChildItemBean();
}
