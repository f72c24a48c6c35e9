/*
 * Wraps a ProgramAbilityBean so it can appear in the popup list by name: getItemName returns the
 * inherited name field, and the copy constructor lifts an existing bean's fields into this
 * subtype.
 */
package com.ralvitec.assess.framework.xbean;

import com.ralvitec.assess.bean.programbean.ProgramAbilityBean;
import com.ralvitec.assess.framework.xpopuwindow.ItemNameable;

public class XProgramAbilityBean extends ProgramAbilityBean implements ItemNameable{
    @Override
    public String getItemName() {
        return name;
    }

    public XProgramAbilityBean() { }

    /**
     * A null source leaves every field at its default.
     */
    public XProgramAbilityBean(ProgramAbilityBean from) {
        if (from != null) {
            this.name = from.name;
            this.ability = from.ability;
            this.age_stage = from.age_stage;
            this.age_stage_name = from.age_stage_name;
            this.url = from.url;
            this.avatar = from.avatar;
            this.abilityID = from.abilityID;
            this.week = from.week;
            this.pk = from.pk;
        }
    }

}
