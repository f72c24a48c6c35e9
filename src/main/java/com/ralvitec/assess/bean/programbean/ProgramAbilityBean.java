/*
 * Serializable record of one ability entry with all fields as strings. Its equality is decided by
 * pk.
 */
package com.ralvitec.assess.bean.programbean;

import android.text.TextUtils;

import java.io.Serializable;

public class ProgramAbilityBean implements Serializable {

    public String week;
    public String ability;
    public String avatar;
    public String url;
    public String name;
    public String abilityID;
    public String age_stage;
    public String age_stage_name;
    public String pk;


    /**
     * The beans are equal when this pk is non-empty and matches the other's pk. Otherwise the
     * check falls back to Object identity through super.equals, so two beans with a null or empty
     * pk only match if they are the same instance.
     */
    @Override public boolean equals(Object o) {
        if (o instanceof ProgramAbilityBean) {
            ProgramAbilityBean abilityBean = (ProgramAbilityBean) o;
            if (!TextUtils.isEmpty(pk)) {
                if ( pk.equals(abilityBean.pk))
                    return true;
            }
        }
        return super.equals(o);
    }
}
