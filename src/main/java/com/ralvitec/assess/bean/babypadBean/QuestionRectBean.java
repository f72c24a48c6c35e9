/*
 * Plain layout holder: integer size and offset plus a list of RequestionInfoBean entries; putInfos
 * stays null until assigned.
 */
package com.ralvitec.assess.bean.babypadBean;

import java.util.List;

/**
 * 题目抽象数据
 */
public class QuestionRectBean {
    //控件宽度
    public int width;
    //控件高度
    public int height;
    //距离左边距离
    public int x;
    //距离顶部距离
    public int y;

    public List<RequestionInfoBean> putInfos;
}
