/*
 * Wraps a list of Klass entries under klasses, for the class list used by sports screens.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SportClasses extends BaseBean {
    @Expose
    public List<Klass> klasses;
}
