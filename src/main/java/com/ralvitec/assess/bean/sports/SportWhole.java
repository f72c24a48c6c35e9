/*
 * Overall result groupings split into all kids, boys and girls, each as a SportWholeItem.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportWhole extends BaseBean {
    @Expose
    public SportWholeItem total;
    @Expose
    public SportWholeItem boy;
    @Expose
    public SportWholeItem girl;
}
