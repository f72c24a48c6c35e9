/*
 * Gson-mapped height chart with texts, colour, a float value, nested float lists in data, int
 * start, end and x positions, and a Bars list. Weight has the same set of fields.
 */
package com.ralvitec.assess.bean.NutritonBean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * @desc 身高对象
 */

public class Height extends BaseBean {
  @Expose
  public String name;
  @Expose
  public ArrayList<ArrayList<Float>> data;
    @Expose
    public float value;
    @Expose
    public String displayname;
    @Expose
    public String colour;
    @Expose
    public String description;
    @Expose
    public int startpos;
    @Expose
    public int endpos;
    @Expose
    public ArrayList<Bars> bars;
    @Expose
    public int x_pos;
  @Expose
  public String text;
}
