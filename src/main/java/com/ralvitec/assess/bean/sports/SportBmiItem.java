/*
 * Four BMI bands: fat, overweight, normal and thin. Each band is a SportKidInfoList holding its
 * count, share and kids.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportBmiItem extends BaseBean {
    @Expose
    public SportKidInfoList fat;
    @Expose
    public SportKidInfoList overweight;
    @Expose
    public SportKidInfoList normal;
    @Expose
    public SportKidInfoList thin;
}
