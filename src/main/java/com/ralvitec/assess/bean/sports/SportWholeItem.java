/*
 * Four overall levels, from excellent through good and qualified to not_qualified, each a
 * SportKidInfoList with a count, share and kids.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportWholeItem extends BaseBean {
    @Expose
    public SportKidInfoList excellent;
    @Expose
    public SportKidInfoList good;
    @Expose
    public SportKidInfoList qualified;
    @Expose
    public SportKidInfoList not_qualified;
}
