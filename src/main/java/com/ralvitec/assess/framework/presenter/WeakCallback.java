/*
 * A callback that is itself a weak reference to another callback; it forwards each event only
 * while that callback has not been collected, and otherwise drops the event silently.
 */
package com.ralvitec.assess.framework.presenter;

import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * WeakCallback
 */
public class WeakCallback<T> extends WeakReference<Callback<T>> implements Callback<T> {
    public WeakCallback(Callback<T> referent) {
        super(referent);
    }

    @Override
    public void onComplete() {
        dispatchComplete();
    }

    @Override
    public void onSuccess(@Nullable T t) {
        dispatchSuccess(t);
    }

    @Override
    public void onError(@Nullable Throwable throwable) {
        dispatchError(throwable);
    }

    private void dispatchComplete() {
        // The referent is read once into a local, so it cannot be cleared between the null check
        // and the call.
        Callback callback = get();
        if (callback != null) {
            callback.onComplete();
        }
    }

    private void dispatchSuccess(@Nullable T t) {
        Callback callback = get();
        if (callback != null) {
            callback.onSuccess(t);
        }
    }

    private void dispatchError(@Nullable Throwable throwable) {
        Callback callback = get();
        if (callback != null) {
            callback.onError(throwable);
        }
    }
}
