/*
 * Gson-mapped rectangle with an identify string, used as an entry of DetailedRect.put.
 */
package com.ralvitec.assess.bean.babypadBean;

import com.google.gson.annotations.Expose;

public class DetailedPutRect{
    @Expose
    public int x;
    @Expose
    public int y;
    @Expose
    public int w;
    @Expose
    public int h;
    @Expose
    public String identify;
}
