package com.ralvitec.assess.bean.servicebean;

/**
 * The implementation stores the checked flag; Klass keeps it in isChecked.
 */
public interface PopupItem {
    /**
     * 获取单项名字
     *
     * @return 单项名字
     */
    String getItemName();

    /**
     * 设置被选中状态
     *
     * @param checked 是否选中
     */
    void setItemChecked(boolean checked);

    /**
     * 是否被选中
     *
     * @return 是否被选中
     */
    boolean isItemChecked();
}
