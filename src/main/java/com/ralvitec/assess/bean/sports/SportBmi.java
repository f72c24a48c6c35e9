/*
 * Splits BMI groupings three ways, for all kids, boys and girls, each as a SportBmiItem.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class SportBmi extends BaseBean{
    @Expose
    public SportBmiItem total;
    @Expose
    public SportBmiItem boy;
    @Expose
    public SportBmiItem girl;
}
