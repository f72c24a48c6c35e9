/*
 * Fetches the details of one sport question. loadQuestionDetail sends question_id to the question
 * detail endpoint under the sport base URL and asks for the response as SportQuestionDetailBean
 * for the listener. cancelRequests passes the same tag to cancel.
 */
package com.ralvitec.assess.sports.question;

import com.ralvitec.assess.bean.sports.SportQuestionDetailBean;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseListener;

import java.util.HashMap;
import java.util.Map;

public class QuestionDetailLoader {

    /**
     * One tag object per loader is attached to every request and passed to cancel, so cancellation
     * is keyed to this loader's own requests.
     */
    private Object requestTag = new Object();

    public void loadQuestionDetail(int questionId, ResponseListener listener) {
        String url = String.format("%s/pool/api/v1/question/detail", ApiUrls.getSportUrl());
        Map<String, String> params = new HashMap<>();
        params.put("question_id", questionId + "");
        NetworkManager.getInstance().sendTypedRequest(0, url,
                null, params, 0,
                requestTag, SportQuestionDetailBean.class, listener);
    }

    public void cancelRequests() {
        NetworkManager.getInstance().cancel(requestTag);
    }
}
