/*
 * Wraps a data array whose elements stay as raw JsonElement, so each item is parsed later into its
 * own type.
 */
package com.ralvitec.assess.bean.questionBean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataBean extends BaseBean {

    @Expose
    @SerializedName(value = "data")
    public List<JsonElement> data;

}
