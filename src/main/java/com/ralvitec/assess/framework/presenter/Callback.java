/*
 * Generic result callback with a completion event, a success event carrying a possibly null value,
 * and an error event.
 */
package com.ralvitec.assess.framework.presenter;

import android.support.annotation.Nullable;

/**
 * Presenter 层回调接口，用于将结果回传给调用者.
 */
public interface Callback<T> {
    void onComplete();
    void onSuccess(@Nullable T t);
    void onError(Throwable throwable);
}
