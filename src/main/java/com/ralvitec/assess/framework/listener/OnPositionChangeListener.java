/*
 * Single-method listener that receives an int, named count, through onPositionChanged.
 */
package com.ralvitec.assess.framework.listener;

/**
 * 列表位置切换监听类
 */
public interface OnPositionChangeListener {

    void onPositionChanged(int count);

}
