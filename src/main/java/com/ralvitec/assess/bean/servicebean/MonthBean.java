/*
 * Holds the list of age stages read from the "age_stages" key.
 */
package com.ralvitec.assess.bean.servicebean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MonthBean extends BaseBean {
    @SerializedName(value = "age_stages")
    public ArrayList<Month> age_stages;
}
