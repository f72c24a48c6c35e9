/*
 * Gson-mapped operable control with integer position and size in x, y, w and h, plus a video URL,
 * an image URL and an identify string.
 */
package com.ralvitec.assess.bean.babypadBean;

import com.google.gson.annotations.Expose;

/**
 * 可操作控件：位置、大小、图片及视频地址
 */
public class DetailedAllowOperate {
    @Expose
    public int x;
    @Expose
    public int y;
    @Expose
    public int w;
    @Expose
    public int h;
    @Expose
    public String v_url;
    @Expose
    public String f_url;
    @Expose
    public String identify;

}
