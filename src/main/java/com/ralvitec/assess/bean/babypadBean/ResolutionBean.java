package com.ralvitec.assess.bean.babypadBean;

/**
 * 分辨率与缩放比例
 */
public class ResolutionBean {
    //像素点<分辨率>
    public int widthPx;
    //像素点<分辨率>
    public int heightPx;

    //缩放比例
    public double scale;
}
