/*
 * A question body: title, unit and the list of SportOptionBean choices.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SportQuestionContentBean extends BaseBean {
    @Expose
    public String title;
    @Expose
    public String unit;
    @Expose
    public List<SportOptionBean> options;
}
