/*
 * A kid summary: name, avatar, id and gender code. The strings default to empty and gender
 * defaults to 0.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportKidInfo extends BaseBean {
    @Expose
    public String name = "";
    @Expose
    public String avatar = "";
    @Expose
    public String kid = "";
    /**
     * Defaults to 0, the same value as UserGender.SECURITY's code.
     */
    @Expose
    public int gender = 0;
}
