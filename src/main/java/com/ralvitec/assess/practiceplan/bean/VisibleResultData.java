/*
 * Data part of the visible-kids query result, holding the returned VisibleInfo entries in
 * visible_kids.
 */
package com.ralvitec.assess.practiceplan.bean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * @className: VisibleResultData
 * @packageName: com.ralvitec.assess.practiceplan.bean
 * @description: 查询可见的幼儿列表-结果Data
 */
public class VisibleResultData extends BaseBean {
    @Expose
    public List<VisibleInfo> visible_kids;
}
