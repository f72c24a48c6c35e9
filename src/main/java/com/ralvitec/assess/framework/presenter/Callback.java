package com.ralvitec.assess.framework.presenter;

import android.support.annotation.aa;

/**
 * Presenter 层回调接口，用于将结果回传给调用者.
 */
public interface Callback<T> {
    /**
     * onComplete carries no value; results arrive through onSuccess or onError.
     */
    void onComplete();
    void onSuccess(@aa T t);
    void onError(Throwable throwable);
}
