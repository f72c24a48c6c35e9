/*
 * Gson-mapped target rectangle whose put list holds DetailedPutRect entries already placed in it;
 * put stays null until the JSON supplies it.
 */
package com.ralvitec.assess.bean.babypadBean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 拖动的目标范围，put 为已放入的位置
 */
public class DetailedRect {
    @Expose
    public int x;
    @Expose
    public int y;
    @Expose
    public int w;
    @Expose
    public int h;
    @Expose
    public List<DetailedPutRect> put = null;
}
