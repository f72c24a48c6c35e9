package com.ralvitec.assess.bean.form;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * 评估报表实体  >2-5岁
 */
public class EarlyFormBean extends BaseBean {
    /**
     * 报表标题数据
     */
    @Expose
    public FormTitleBean count = new FormTitleBean();

    /**
     * 表格子数据
     */
    @Expose
    public EarlyFormChildBean kids = new EarlyFormChildBean();

    /**
     * 能力图数据
     */
    @Expose
    public EarlyFormRadarBean means = new EarlyFormRadarBean();
}
