/*
 * Root of a question's detail JSON: Gson fills four control lists and the scalar audio, judge,
 * op_type, background, msg and code fields. Several Java names differ from their keys through
 * @SerializedName, so opt reads "options", pitch reads "selected", range reads "target_range" and
 * oper reads "op_type". Each list starts null, so a reply missing a key leaves that list null
 * rather than empty.
 */
package com.ralvitec.assess.bean.babypadBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 答题详情
 * [fixed]：固定不可拖动的控件
 * [selected]：可拖动的
 * [target_range]：拖动的范围
 * [audio]：状态音频
 * [judge]：判断正确或者错误
 * [op_type]：操作类型
 * [options]：点选项
 */
public class DetailedTotalBean {
    @Expose
    @SerializedName(value = "options")
    public List<DetailedAllowOperate> opt = null;
    @Expose
    @SerializedName(value = "fixed")
    public List<DetailedNotAllowOperate> fixed = null;
    @Expose
    @SerializedName(value = "selected")
    public List<DetailedSelected> pitch = null;
    @Expose
    @SerializedName(value = "target_range")
    public List<DetailedRect> range = null;
    /** 音频 */
    @Expose
    @SerializedName(value = "audio")
    public String audio;
    /** 判断正确或者错误 */
    @Expose
    public String judge;
    /** 操作类型 */
    @Expose
    @SerializedName(value = "op_type")
    public int oper;
    /** 背景文件地址 */
    @Expose
    public String bg_url = "";
    /** 异常信息  */
    @Expose
    public String msg;
    /** 异常码  */
    @Expose
    public String code;
}
