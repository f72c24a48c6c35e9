package com.ralvitec.assess.bean.servicebean;

import com.google.gson.annotations.Expose;

/**
 * A kindergarten as listed in a role: {"id", "name"}.
 */
public class KindergartenBean extends BaseBean {

    @Expose
    public long id;

    @Expose
    public String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
