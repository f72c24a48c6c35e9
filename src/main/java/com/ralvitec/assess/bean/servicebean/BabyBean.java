/*
 * Lists the kids of a response. Gson fills it from either the "kids" key or the "data" key.
 */
package com.ralvitec.assess.bean.servicebean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BabyBean extends BaseBean {
    @SerializedName(value = "kids", alternate = "data")
    public ArrayList<Baby> kids;

}
