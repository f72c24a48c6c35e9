/*
 * Holds screen width and height as ints, both zero until assigned.
 */
package com.ralvitec.assess.bean.babypadBean;

/**
 *屏幕宽高
 */
public class ScreenSize {
    public int screenWidth;
    public int screenHeight;
}
