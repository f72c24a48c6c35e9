/*
 * Top-level Gson record with an int count, next and previous strings, and the SchemeWeekBean items
 * in results.
 */
package com.ralvitec.assess.bean.proBean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SchemeBaseBean {
    
    @Expose
    public int count;

    @Expose
    public String next;
    
    @Expose
    public String previous;
    
    @Expose
    public List<SchemeWeekBean> results;
}
