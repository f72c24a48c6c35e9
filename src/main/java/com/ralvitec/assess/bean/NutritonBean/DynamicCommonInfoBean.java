/*
 * Element type of BodyStateValue.bars; it has the same field names as Bars, but v is a float here.
 */
package com.ralvitec.assess.bean.NutritonBean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class DynamicCommonInfoBean extends BaseBean {
    @Expose
    public float v;
    @Expose
    public String c;
    @Expose
    public String d;
}
