/*
 * One report record: id, age in months, name and created as strings, the bodyweight and
 * bodyvitality groups, a bmi value, and the Weight and Height chart objects.
 */
package com.ralvitec.assess.bean.NutritonBean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class DynamicBean extends BaseBean{
    @Expose
    public String report_id;
    @Expose
    public String age_month;
    @Expose
    public String name;
    @Expose
    public String created;
    @Expose
    public BodyWeightBean bodyweight;
    @Expose
    public Weight weight;
    @Expose
    public BodyStateValue bmi;
    @Expose
    public BodyVitalityBean bodyvitality;
    @Expose
    public Height height;
}
