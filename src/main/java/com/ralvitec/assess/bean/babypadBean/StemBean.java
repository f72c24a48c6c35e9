/*
 * Gson-mapped question stem: code, number, id, age stage, operate, title and care strings plus a
 * list of StemQeustionInfoBean sub-questions. operate and title default to empty strings, while
 * the other fields, qs included, stay null when absent.
 */
package com.ralvitec.assess.bean.babypadBean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 题干实体类
 */
public class StemBean extends BaseBean {
    @Expose
    public String code;
    @Expose
    public String q_num;
    @Expose
    public String q_id;
    @Expose
    public String age_stage;
    @Expose
    public String operate = "";
    @Expose
    public String title = "";
    @Expose
    public String care;
    @Expose
    public List<StemQeustionInfoBean> qs;
}
