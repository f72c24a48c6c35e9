/*
 * Gson-mapped draggable control with integer position and size, an animation string, an image URL
 * and an identify string, all exposed.
 */
package com.ralvitec.assess.bean.babypadBean;

import com.google.gson.annotations.Expose;

/**
 * 可拖动控件：位置、大小、动画类型及图片地址
 */
public class DetailedSelected {
    @Expose
    public int x;
    @Expose
    public int y;
    @Expose
    public int w;
    @Expose
    public int h;
    @Expose
    public String animation;
    @Expose
    public String f_url;
    @Expose
    public String identify;
}
