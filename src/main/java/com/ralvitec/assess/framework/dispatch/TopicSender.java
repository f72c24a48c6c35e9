/*
 * Posts the topic JSON prepared by the caller to the sport service and passes the reply's extra on
 * to a raw Callback. onComplete always comes first.
 */
package com.ralvitec.assess.framework.dispatch;

import com.ralvitec.assess.framework.presenter.Callback;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;

/**
 * Sends the teacher's topic (the uploaded files for the chosen kids) as JSON:
 * {"kid_ids":[...],"files":[{"file_type":2|3,"file_url":...}]}.
 */
public class TopicSender {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void sendTopic(final Callback callback, String json) {
        String url = String.format(ApiUrls.sendTeacherTopicUrl, ApiUrls.getSportUrl());
        NetworkManager.getInstance().sendStringRequest(url, null, json, 0, this, null, new ResponseListener() {
            @Override
            public void onSuccess(ResponseBuilder builder) {
                callback.onComplete();
                // The extra is handed over as it is, with no type check, because the callback is
                // raw.
                callback.onSuccess(builder.getExtra());
            }

            @Override
            public void onFailure(ResponseBuilder builder) {
                callback.onComplete();
                callback.onError(new Throwable(builder.getMessage()));
            }
        });
    }
}
