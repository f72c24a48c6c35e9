/*
 * Holds the list of radar dimensions, plus total and tested counts that both default to 0.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SportSixData extends BaseBean {
    /**
     * One SportSixBean per dimension, in payload order.
     */
    @Expose
    public List<SportSixBean> sport_data;

    @Expose
    public int total = 0;
    @Expose
    public int tested = 0;
}
