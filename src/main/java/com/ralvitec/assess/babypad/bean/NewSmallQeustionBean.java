/*
 * Gson model for a sub-question's interactive layout: an op_type code and four lists of detailed
 * items, read from options, fixed, selected and target_range.
 */
package com.ralvitec.assess.babypad.bean;

import com.ralvitec.assess.bean.babypadBean.DetailedAllowOperate;
import com.ralvitec.assess.bean.babypadBean.DetailedNotAllowOperate;
import com.ralvitec.assess.bean.babypadBean.DetailedRect;
import com.ralvitec.assess.bean.babypadBean.DetailedSelected;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 小题
 */

public class NewSmallQeustionBean {
    @Expose
    @SerializedName(value = "op_type")
    public int op_type;

    /**
     * All four lists start null and stay null when their key is absent, so callers must null-check
     * before iterating.
     */
    @Expose
    @SerializedName(value = "options")
    public List<DetailedAllowOperate> options = null;

    @Expose
    @SerializedName(value = "fixed")
    public List<DetailedNotAllowOperate> fixed = null;

    @Expose
    @SerializedName(value = "selected")
    public List<DetailedSelected> selected = null;

    @Expose
    @SerializedName(value = "target_range")
    public List<DetailedRect> target_range = null;
}
