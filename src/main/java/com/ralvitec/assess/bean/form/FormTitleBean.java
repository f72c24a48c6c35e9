package com.ralvitec.assess.bean.form;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * 评估报表标题实体
 */
public class FormTitleBean extends BaseBean {
    /**
     * 已评估宝贝人数
     */
    @Expose
    public int eval_kid;

    /**
     * 班级总人数
     */
    @Expose
    public int total_kid;

}
