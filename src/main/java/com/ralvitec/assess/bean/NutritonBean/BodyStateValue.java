/*
 * Gson-mapped measurement with display name, colour, name, description, text, a float value and a
 * list of DynamicCommonInfoBean bars. When Gson excludes fields without the annotation, only these
 * @Expose fields are read.
 */
package com.ralvitec.assess.bean.NutritonBean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class BodyStateValue extends BaseBean {
    @Expose
    public List<DynamicCommonInfoBean> bars;
    @Expose
    public String displayname;
    @Expose
    public String colour;
    @Expose
    public String  name;
    @Expose
    public String description;
    @Expose
    public String  text;
    @Expose
    public float value;
}
