/*
 * Holds on/off switches for app functions such as evaluation, reports, schemes, class circle, me
 * and baby card, each false until set.
 */
package com.ralvitec.assess.bean;

import com.ralvitec.assess.bean.servicebean.BaseBean;

public class FlavorProductBean extends BaseBean {
    public boolean evaluationFunction = false;
    public boolean teacherReportFunction = false;
    public boolean directorReportFunction = false;
    public boolean schemeFunction = false;
    public boolean classCircleFunction = false;
    public boolean meFunction = false;
    public boolean babyCardFunction = false;
}
