/*
 * Holds four counts that Gson reads from JSON keys of the same names: boy and girl totals, and boy
 * and girl evaluated counts. No arithmetic is done here.
 */
package com.ralvitec.assess.bean.resultBean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.SerializedName;

public class EarlyBasicInfo extends BaseBean {
    
    @SerializedName(value = "total_boy")
    public int total_boy;
    
    @SerializedName(value = "total_girl")
    public int total_girl;
    
    @SerializedName(value = "eval_girl")
    public int eval_girl;
    
    @SerializedName(value = "eval_boy")
    public int eval_boy;
}
