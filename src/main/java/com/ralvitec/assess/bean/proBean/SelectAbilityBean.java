/*
 * Wraps the data list of ProgramAbilityBean items so Gson can read it from a response object.
 */
package com.ralvitec.assess.bean.proBean;

import com.ralvitec.assess.bean.programbean.ProgramAbilityBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SelectAbilityBean {
    
    @Expose
    public List<ProgramAbilityBean> data;
    
}
