/*
 * Starts loading kindergarten info through one KindergartenLoader and hands it a weak wrapper of
 * this presenter's LifecycleCallback. Callers bind an owner and a delegate through getCallback
 * before loading; release does nothing.
 */
package com.ralvitec.assess.framework.presenter;

import com.ralvitec.assess.bean.kindergartenBean.KindergartenInfoBean;
import com.ralvitec.assess.framework.dispatch.KindergartenLoader;

/**
 * 幼儿园基本信息
 */
public class KindergartenPresenter {
    private final KindergartenLoader loader = new KindergartenLoader();
    private final LifecycleCallback<KindergartenInfoBean> callback =
            new LifecycleCallback<>();

    public void loadKindergartenInfo() {
        loader.loadKindergartenInfo(callback.asWeak());
    }

    public LifecycleCallback<KindergartenInfoBean> getCallback() {
        return callback;
    }

    public void release() {

    }
}
