/*
 * Pairs a child's avatar string with its kid_id, both read through Gson.
 */
package com.ralvitec.assess.bean.proBean;

import com.google.gson.annotations.Expose;

public class SchemeKidsBean {
    
    @Expose
    public String avatar;

    @Expose
    public String kid_id;
}
