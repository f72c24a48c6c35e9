/*
 * Groups ten BodyStateValue measurements, each read from the JSON key equal to its field name. Its
 * weight and height are plain BodyStateValue entries, not the Weight and Height chart types used
 * in DynamicBean.
 */
package com.ralvitec.assess.bean.NutritonBean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class BodyWeightBean  extends BaseBean {
    @Expose
    public BodyStateValue bfmal;
    @Expose
    public BodyStateValue bodyfatrate;
    @Expose
    public BodyStateValue visceralfatindex;
    @Expose
    public BodyStateValue bfmar;
    @Expose
    public BodyStateValue bfmt;
    @Expose
    public BodyStateValue bfmlr;
    @Expose
    public BodyStateValue weight;
    @Expose
    public BodyStateValue bfmll;
    @Expose
    public BodyStateValue height;
    @Expose
    public BodyStateValue bodyfat;
}
