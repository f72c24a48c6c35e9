/*
 * Data for one option of a two-option switch control: the view id and its title.
 */
package com.ralvitec.assess.bean;

/**
 * 两个选项切换控件数据
 */

public class SwitchTwoOptionBean {
    public int viewId;
    public String title;
}
