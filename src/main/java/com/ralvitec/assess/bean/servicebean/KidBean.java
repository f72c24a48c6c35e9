/*
 * Lists kids as the extended my-baby bean, filled from either the "kids" key or the "data" key.
 */
package com.ralvitec.assess.bean.servicebean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class KidBean extends BaseBean {
    @SerializedName(value = "kids", alternate = "data")
    public ArrayList<MyBabyBean> kids;

}
