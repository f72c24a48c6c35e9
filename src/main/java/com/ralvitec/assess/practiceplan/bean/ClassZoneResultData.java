/*
 * Data part of a class-circle query result, carrying the returned topics as ClassZoneInfo entries.
 */
package com.ralvitec.assess.practiceplan.bean;

import com.ralvitec.assess.bean.servicebean.BaseBean;

import java.util.List;

/**
 * @className: ClassZoneResultData
 * @packageName: com.ralvitec.assess.practiceplan.bean
 * @description: 班级圈功能查询班级圈返回结果data
 */
public class ClassZoneResultData extends BaseBean {

    public List<ClassZoneInfo> topics;
}
