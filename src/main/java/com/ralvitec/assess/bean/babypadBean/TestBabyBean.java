/*
 * Extends Baby with height and weight strings plus checked and operation-locked flags, both false
 * by default.
 */
package com.ralvitec.assess.bean.babypadBean;

import com.ralvitec.assess.bean.servicebean.Baby;

public class TestBabyBean extends Baby {
    /** 身高 */
    public String height;
    /** 体重 */
    public String weight;
    /** 是否选中 */
    public boolean isCheck;
    /** 是否禁止操作 */
    public boolean isForbitOperate = false;
}
