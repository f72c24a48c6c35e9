package com.ralvitec.assess.bean.form;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * 评估报表装载单个cell的list实体
 */
public class FormChildItemBean extends BaseBean {
    /**
     * 弱
     */
    @Expose
    public List<FormChildInfoBean> poor = new ArrayList<>();

    /**
     * 优秀
     */
    @Expose
    public List<FormChildInfoBean> excellent = new ArrayList<>();

}
