/*
 * Week entry that extends BaseBean and adds a name, an id and an int week.
 */
package com.ralvitec.assess.bean.proBean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * week 实体类
 */
public class WeekBean extends BaseBean {

    @Expose
    public String weekName;
    @Expose
    public String weekId;

    @Expose
    public int week;

    /**
     * Two WeekBeans are equal when their int week matches, whatever their name or id; for example,
     * two beans with week 3 but different names compare equal. Any other type falls back to
     * BaseBean's equals.
     */
    @Override public boolean equals(Object o) {
        if (o instanceof WeekBean) {
            WeekBean weekBean = (WeekBean) o;
            return week == weekBean.week;
        }else
        return super.equals(o);
    }
}
