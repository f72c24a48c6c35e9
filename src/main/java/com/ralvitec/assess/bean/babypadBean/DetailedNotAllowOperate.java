/*
 * Gson-mapped fixed control with integer position and size; f_url and identify start as empty
 * strings, so a missing JSON key leaves them empty rather than null.
 */
package com.ralvitec.assess.bean.babypadBean;

import com.google.gson.annotations.Expose;

/**
 * 不可操作控件：位置、大小及图片地址
 */
public class DetailedNotAllowOperate {
    @Expose
    public int x;
    @Expose
    public int y;
    @Expose
    public int w;
    @Expose
    public int h;
    @Expose
    public String f_url = "";
    @Expose
    public String identify = "";
}
