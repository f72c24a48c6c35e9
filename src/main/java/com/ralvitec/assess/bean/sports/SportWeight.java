/*
 * Weight groupings split into all kids, boys and girls, each as a SportWeightItem.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportWeight extends BaseBean {
    @Expose
    public SportWeightItem total;
    @Expose
    public SportWeightItem boy;
    @Expose
    public SportWeightItem girl;
}
