/*
 * One radar-chart dimension: its name, title and question id, the average as a float, and the kids
 * grouped by level.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportSixBean extends BaseBean {
    @Expose
    public String radar_name;
    @Expose
    public String title;
    @Expose
    public int question_id;
    @Expose
    public SportSixKids kids;
    /**
     * A float kept separately from the kid groups.
     */
    @Expose
    public float average;
}
