/*
 * Adds weight and height strings and three boolean flags to Baby; only isForbitOperate has an
 * explicit default.
 */
package com.ralvitec.assess.babypad.bean;

import com.ralvitec.assess.bean.servicebean.Baby;

/**
 * 我的宝贝
 */

public class MyBabyBean extends Baby{
    public String weight;
    public String height;
    public boolean isCheck;
    public boolean isShowAlter;
    public boolean isForbitOperate = false;
}
