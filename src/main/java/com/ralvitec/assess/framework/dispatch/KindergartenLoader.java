package com.ralvitec.assess.framework.dispatch;

import com.ralvitec.assess.bean.kindergartenBean.KindergartenInfoBean;
import com.ralvitec.assess.framework.presenter.Callback;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;

/**
 * GET the signed-in user's kindergarten (its name, capacity and subscribed functions).
 */
public class KindergartenLoader {

    /**
     * Requests the kindergarten record parsed as a KindergartenInfoBean and reports the result
     * through the callback. The request code is 0 and the loader itself is the tag.
     */
    public void loadKindergartenInfo(final Callback<KindergartenInfoBean> callback) {
        String url = String.format(ApiUrls.kindergartenDetailUrl, ApiUrls.getRalvitecUrl());
        NetworkManager.getInstance().sendTypedRequest(0, url, null, null, 0, this, KindergartenInfoBean.class,
                new ResponseListener() {
                    @Override
                    public void onSuccess(ResponseBuilder builder) {
                        // onComplete comes before onSuccess and onError, so a caller can end its
                        // loading state first; the same order is kept in both branches.
                        callback.onComplete();
                        // The extra is cast to KindergartenInfoBean because the request asked for
                        // that class.
                        callback.onSuccess((KindergartenInfoBean) builder.getExtra());
                    }

                    @Override
                    public void onFailure(ResponseBuilder builder) {
                        callback.onComplete();
                        // The reply's message is wrapped in a Throwable, so the caller gets the
                        // server's text as the error message.
                        callback.onError(new Throwable(builder.getMessage()));
                    }
                });
    }
}
