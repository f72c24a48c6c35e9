/*
 * Extends the class kid with state for the record screen. It adds string buffers for entered
 * measurements, selection and weighing flags, and a height read from the "height" key.
 */
package com.ralvitec.assess.bean.servicebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * desc   : 我的宝贝界面班孩bean
 * </pre>
 */

public class MyBabyBean extends Baby {
    /**
     * Sentinel for writeHeight meaning no height. Gson keeps field initializers when a key is
     * absent, so writeHeight stays -1 if the response has no "height" key.
     */
    public static final float INVALID_HEIGHT_CM = -1;
    public boolean isForbitOperate = false;//禁止操作
    public String tmpHeight = null;
    public String tmpWeight = null;
    public String tmpHeight1 = null;
    public String tmpWeight1 = null;
    public String tmpSit_height = null;
    public String tmpSit_height1 = null;
    public String tmpHightblood = null;
    public String tmpHightblood1 = null;
    public String tmpLowblood = null;
    public String tmpLowblood1 = null;
    public String tmpHeartRate = null;
    public String tmpHeartRate1 = null;
    public String tmpVitalcapacity = null;
    public String tmpVitalcapacity1 = null;
    @Expose
    public String created_str;//入园时间
    @Expose
    public String lasted_eval_date;//最近测评时间

    public boolean isShowAlter;

    @Expose
    @SerializedName(value = "height")
    public float writeHeight = INVALID_HEIGHT_CM;//记录界面身高
    /**
     * Starts at 0 with no serialized name, unlike writeHeight, which starts at the -1 sentinel.
     */
    public float writeWeight = 0;//记录界面的体重
    public boolean isWeighted = false;//是否已称体重
    public boolean isCheck;//是否选中
    public boolean isImage;
    @Expose
    public String status;//状态

    public boolean isWeighted() {
        return isWeighted;
    }

    public void setWeighted(boolean weighted) {
        isWeighted = weighted;
    }
}
