/*
 * Wraps SportBmi under the JSON key data. @Expose matters only when Gson is set to skip fields
 * without it.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * BMI详情
 */

public class SportBmiData extends BaseBean {
    @Expose
    public SportBmi data;
}
