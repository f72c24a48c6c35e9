/*
 * One element of SchemeBaseBean.results. It pairs the week's SchemePlanBean with the ProgramKids
 * listed for it and an int visited value.
 */
package com.ralvitec.assess.bean.proBean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * week 实体类
 */
public class SchemeWeekBean {
    
    @Expose
    public String week;

    @Expose
    public String klass_id;
    
    @Expose
    public int visited;
    
    @Expose
    public SchemePlanBean plan;
    
    @Expose
    public List<ProgramKids> kids;
}
