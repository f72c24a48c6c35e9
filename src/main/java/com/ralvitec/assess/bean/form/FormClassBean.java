package com.ralvitec.assess.bean.form;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * 获取班级
 */
public class FormClassBean extends BaseBean {
    //班级名
    @Expose
    public String name;

    //班级id
    @Expose
    public int klass;

    //已评估人数
    @Expose
    public int eval_count;

    //班级总人数
    @Expose
    public int total_kid;

}
