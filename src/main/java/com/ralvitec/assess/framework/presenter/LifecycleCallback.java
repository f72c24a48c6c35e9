/*
 * Forwards completion, success and error events to a bound delegate only while the bound owner is
 * still reachable and counts as visible. bind keeps the owner through a weak reference and
 * replaces any earlier owner and delegate; before bind, every event is dropped. asWeak wraps this
 * object in a WeakCallback, so whoever holds the wrapper does not keep this callback alive.
 */
package com.ralvitec.assess.framework.presenter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.ralvitec.assess.framework.fragment.RalvitecFragment;

import java.lang.ref.WeakReference;

/**
 * 生命周期感知的回调，当 Fragment 不存在或者不可见时, 不再回调当前消息
 */
public class LifecycleCallback<T> implements Callback<T> {
    private WeakReference<Object> owner;
    private Callback<T> delegate;


    public Callback<T> bind(Object owner, Callback<T> delegate) {
        this.owner = new WeakReference<Object>(owner);
        this.delegate = delegate;
        return this;
    }
    /**
     * 构建一个弱引用回调
     */
    public Callback<T> asWeak() {
        return new WeakCallback<>(this);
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
        if (isOwnerActive() && delegate != null) {
            delegate.onComplete();
        }
    }

    private void dispatchSuccess(@Nullable T t) {
        if (isOwnerActive() && delegate != null) {
            delegate.onSuccess(t);
        }
    }

    private void dispatchError(@Nullable Throwable throwable) {
        if (isOwnerActive() && delegate != null) {
            delegate.onError(throwable);
        }
    }


    /**
     * An owner that is neither a shown RalvitecFragment nor a support Fragment returns false, so
     * such owners never receive events.
     */
    private boolean isOwnerActive() {
        if (owner == null) {
            return false;
        }
        Object _owner = owner.get();
        if (_owner == null) {
            return false;
        }
        boolean fragmentActive = false; // 内部Fragment 是否可用
        if (_owner instanceof RalvitecFragment && ((RalvitecFragment) _owner).isFragmentShown()) {
            fragmentActive = true;
        } else if (_owner instanceof Fragment) {
            Fragment fragment = (Fragment) _owner;
            boolean shown = fragment.isResumed()
                    && fragment.getUserVisibleHint()
                    && !fragment.isHidden();
            fragmentActive = shown;
        }
        return fragmentActive;
    }
}
