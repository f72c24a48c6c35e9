/*
 * Groups kids into three plain SportKidInfo lists: excellent, standard and not_standard. There are
 * no counts or shares here, unlike SportKidInfoList.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SportSixKids extends BaseBean {
    @Expose
    public List<SportKidInfo> excellent;
    @Expose
    public List<SportKidInfo> standard;
    @Expose
    public List<SportKidInfo> not_standard;
}
