/*
 * Wraps SportWeight under the JSON key data.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportWeightData extends BaseBean {
    @Expose
    public SportWeight data;
}
