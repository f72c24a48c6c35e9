/*
 * Gson-mapped weight chart with texts, colour, a float value, nested float lists in data, int
 * start, end and x positions, and a Bars list, matching Height field for field.
 */
package com.ralvitec.assess.bean.NutritonBean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * @desc 体重对象
 */

public class Weight extends BaseBean{
    @Expose
    public String name  ;
    @Expose
    public int x_pos;
    @Expose
    public ArrayList<Bars> bars;
    @Expose
    public float value;
    @Expose
    public int startpos;
    @Expose
    public int endpos;
  @Expose
  public String text;
  @Expose
  public String displayname;
    @Expose
    public String colour;
    @Expose
    public String description;
    @Expose
    public ArrayList<ArrayList<Float>> data;
}
