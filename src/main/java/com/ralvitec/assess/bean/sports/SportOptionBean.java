/*
 * One answer option with its sequence label, text, score and advice. The fields match
 * TopicDetailsBean.OptionsContent, but these are exposed for Gson.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportOptionBean extends BaseBean {
    @Expose
    public String seq;
    @Expose
    public String context;
    @Expose
    public int score;
    @Expose
    public String advice;
}
