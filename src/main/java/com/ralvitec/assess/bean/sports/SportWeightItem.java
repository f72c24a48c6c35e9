/*
 * Five weight bands: heavy, lighter, normal, heavier and light. The fields are declared out of
 * band order, but each is an independent SportKidInfoList.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportWeightItem extends BaseBean {
    @Expose
    public SportKidInfoList heavy;
    @Expose
    public SportKidInfoList lighter;
    @Expose
    public SportKidInfoList normal;
    @Expose
    public SportKidInfoList heavier;
    @Expose
    public SportKidInfoList light;
}
