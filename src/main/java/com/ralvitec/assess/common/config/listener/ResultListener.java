package com.ralvitec.assess.common.config.listener;

/**
 * 结果监听
 */
public interface ResultListener {

    /**
     * 返回结果
     * @param result 结果数据
     */
    void onResult(String result);

    /**
     * 取消
     */
    void onCancel();
}
