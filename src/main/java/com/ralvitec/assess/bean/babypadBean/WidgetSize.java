/*
 * Holds a widget's width and height as ints, zero until assigned.
 */
package com.ralvitec.assess.bean.babypadBean;

/**  控件宽高 */
public class WidgetSize {
    public int width;
    public int height;
}
