/*
 * Single-method listener that receives an int, named count, through onValueChanged.
 */
package com.ralvitec.assess.framework.listener;

/**
 * 数量增减监听接口
 */
public interface OnValueChangeListener {

    void onValueChanged(int count);

}
