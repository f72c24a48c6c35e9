/*
 * Groups eleven BodyStateValue measurements, each read from the JSON key equal to its field name.
 * Keys missing from the JSON leave the field null. Unlike the sibling groups, it does not extend
 * BaseBean.
 */
package com.ralvitec.assess.bean.NutritonBean;

import com.google.gson.annotations.Expose;

public class BodyVitalityBean {
    @Expose
    public BodyStateValue musclemass;
    @Expose
    public BodyStateValue protein;
    @Expose
    public BodyStateValue lmal;
    @Expose
    public BodyStateValue  lmll;
    @Expose
    public BodyStateValue  basalmetabolicrate;
    @Expose
    public BodyStateValue bonemass;
    @Expose
    public BodyStateValue lmlr;
    @Expose
    public BodyStateValue watercontentrate;
    @Expose
    public BodyStateValue fatfreemass;
    @Expose
    public BodyStateValue lmt;
    @Expose
    public BodyStateValue lmar;
}
