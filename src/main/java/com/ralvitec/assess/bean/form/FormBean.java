package com.ralvitec.assess.bean.form;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * 评估报表实体
 */
public class FormBean extends BaseBean {
    /**
     * 报表标题数据
     */
    @Expose
    public FormTitleBean count = new FormTitleBean();

    /**
     * 表格子数据
     */
    @Expose
    public FormChildBean kids = new FormChildBean();

    /**
     * 能力图数据
     */
    @Expose
    public FormRadarBean means = new FormRadarBean();
}
