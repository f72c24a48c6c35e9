/*
 * Five height bands, from higher through high, medium and low down to lower. Each band is a
 * SportKidInfoList.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * 男女
 */

public class SportHeightItem extends BaseBean {
    @Expose
    public SportKidInfoList higher;
    @Expose
    public SportKidInfoList high;
    @Expose
    public SportKidInfoList medium;
    @Expose
    public SportKidInfoList low;
    @Expose
    public SportKidInfoList lower;
}
