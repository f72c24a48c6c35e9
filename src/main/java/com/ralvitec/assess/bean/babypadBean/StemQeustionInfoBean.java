/*
 * Sub-question entry in which only sup_id carries @Expose, so an expose-filtering Gson skips
 * q_num, type and title and leaves them empty.
 */
package com.ralvitec.assess.bean.babypadBean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class StemQeustionInfoBean extends BaseBean {
    @Expose
    public String sup_id = "";

    public String q_num = "";
    public String type = "";
    public String title = "";
}
