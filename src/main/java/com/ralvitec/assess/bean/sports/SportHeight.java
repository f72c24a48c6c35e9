/*
 * Height groupings split into all kids, boys and girls, each as a SportHeightItem.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportHeight extends BaseBean {
    @Expose
    public SportHeightItem total;
    @Expose
    public SportHeightItem boy;
    @Expose
    public SportHeightItem girl;
}
