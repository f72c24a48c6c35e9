/*
 * Plan for one week as read by Gson, with every field kept as a string, including the pk key.
 * SchemeWeekBean holds one of these in its plan field.
 */
package com.ralvitec.assess.bean.proBean;

import com.google.gson.annotations.Expose;

public class SchemePlanBean {
    
    @Expose
    public String week;

    @Expose
    public String age_stage;

    @Expose
    public String ability_name;
    
    @Expose
    public String title;
    
    @Expose
    public String sub_title;
    
    @Expose
    public String content;
    
    @Expose
    public String ability_icon;
    
    @Expose
    public String pk;
    
    @Expose
    public String ability;
}
