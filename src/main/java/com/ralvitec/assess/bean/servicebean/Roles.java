/*
 * Wraps the roles list, so a JSON object holding a roles array maps onto one RoleType list.
 */
package com.ralvitec.assess.bean.servicebean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Roles {
    @Expose
    public List<RoleType> roles;
}
