/*
 * Gson-mapped response that adds a list of children, read from the JSON key kids, to BaseBean.
 */
package com.ralvitec.assess.babypad.bean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 小孩列表
 */

public class KidBeanPad extends BaseBean {
    @SerializedName(value = "kids")
    public ArrayList<MyBabyBean> kids;
}
