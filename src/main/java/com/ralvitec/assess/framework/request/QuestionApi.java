package com.ralvitec.assess.framework.request;

import android.content.Context;

import com.ralvitec.assess.bean.questionBean.DataBean;
import com.ralvitec.assess.bean.questionBean.QuestionTotalBean;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a paper (the questions of an age stage) and the detail of one question. The type picks
 * the service: 1 the early-education paper (larva), 2 the indoor and 3 the outdoor behaviour paper;
 * it is also the request code, so the reply's getCode() gives it back. Every request carries the
 * tag given here (cancel with NetworkManager.cancel(tag)) and shows the loading dialog, which the
 * listener dismisses.
 */
public class QuestionApi {

    private final Context context;
    private final String tag;

    public QuestionApi(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    /** GET the paper of ageStage; the reply is a QuestionTotalBean. */
    public void loadPaper(int type, String ageStage, ResponseListener listener) {
        String url;
        if (type == 1) {
            url = String.format(ApiUrls.behaviorPaperUrl, ApiUrls.getLarvaUrl());
        } else if (type == 3) {
            url = String.format(ApiUrls.outdoorBehaviorPaperUrl, ApiUrls.getFurionUrl());
        } else {
            url = String.format(ApiUrls.indoorBehaviorPaperUrl, ApiUrls.getFurionUrl());
        }
        Map<String, String> params = new HashMap<>();
        params.put("age_stage", ageStage);
        LoadingDialogHelper.show(context);
        NetworkManager.getInstance().sendTypedRequest(0, url, null, params, type, tag, QuestionTotalBean.class, listener);
    }

    /** POST {"question_ids":[questionId]}; the reply is a DataBean. */
    public void loadQuestionDetail(int type, int questionId, ResponseListener listener) {
        String url = String.format(ApiUrls.questionDetailUrl, type == 1 ? ApiUrls.getLarvaUrl() : ApiUrls.getFurionUrl());
        JSONObject body = new JSONObject();
        try {
            body.put("question_ids", new JSONArray().put(questionId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadingDialogHelper.show(context);
        NetworkManager.getInstance().sendJsonRequest(url, null, body, type, tag, DataBean.class, listener);
    }

    public void loadQuestionDetail(int type, String ageStage, ResponseListener listener) {
        loadPaper(type, ageStage, listener);
    }

    public void load(int type, String ageStage, ResponseListener listener) {
        loadPaper(type, ageStage, listener);
    }

    public void load(int type, int questionId, ResponseListener listener) {
        loadQuestionDetail(type, questionId, listener);
    }

    public void request(int type, String ageStage, ResponseListener listener) {
        loadPaper(type, ageStage, listener);
    }

    public void request(int type, int questionId, ResponseListener listener) {
        loadQuestionDetail(type, questionId, listener);
    }

    public void requestQuestion(int type, int questionId, ResponseListener listener) {
        loadQuestionDetail(type, questionId, listener);
    }
}
