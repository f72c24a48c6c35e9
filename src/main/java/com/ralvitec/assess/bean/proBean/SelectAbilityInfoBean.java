/*
 * Name and pk pair for one ability, both kept as plain strings.
 */
package com.ralvitec.assess.bean.proBean;

import com.google.gson.annotations.Expose;

public class SelectAbilityInfoBean {
    
    @Expose
    public String name;

    @Expose
    public String pk;
}
