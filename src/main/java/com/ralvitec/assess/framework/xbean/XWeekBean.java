/*
 * Adapts a WeekBean for the popup list and names each item by weekName; the copy constructor
 * copies week, weekId and weekName, and a null source leaves them at defaults.
 */
package com.ralvitec.assess.framework.xbean;

import com.ralvitec.assess.bean.proBean.WeekBean;
import com.ralvitec.assess.framework.xpopuwindow.ItemNameable;

public class XWeekBean extends WeekBean implements ItemNameable {

    @Override
    public String getItemName() {
        return this.weekName;
    }

    public XWeekBean(){}

    public XWeekBean(WeekBean from) {
        if (from != null) {
            this.week = from.week;
            this.weekId = from.weekId;
            this.weekName = from.weekName;
        }
    }

}
