package com.ralvitec.assess.common.config.listener;

/**
 * 选择回调接口
 */
public interface SelectionListener {
    /**
     * 选择完成时调用
     * @param selectedValue 选择的值
     */
    void onSelected(String selectedValue);
}
