package com.ralvitec.assess.common.config.listener;

/**
 * 重试接口
 */
public interface RetryListener {

    /**
     * 重试
     */
    void onRetry();

}
