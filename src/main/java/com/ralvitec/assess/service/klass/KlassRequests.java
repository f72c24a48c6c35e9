/*
 * Builds class-list and evaluation-history requests and hands them to an HttpDispatcher. The three
 * class loaders each choose a base URL from ApiUrls and then go through requestKlasses.
 * requestKlasses turns the functionFilter bit set into a function_types query value. The history
 * loaders pass the caller's maps through unchanged. Every path registers the ResponseListener with
 * dispatchRequest and then calls requestStudents with the URL, both maps, a result bean class and
 * the page number.
 */
package com.ralvitec.assess.service.klass;

import com.ralvitec.assess.bean.servicebean.ClassBean;
import com.ralvitec.assess.bean.servicebean.FunctionFilterType;
import com.ralvitec.assess.bean.servicebean.HistoriesBean;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.ralvitec.assess.service.toast.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 班级请求
 * </p>
 */
public class KlassRequests {

    /**
     * Chooses between the general and the teacher class endpoint. When the teacher endpoint is
     * used, the current user's id is added as teacher_id before the shared requestKlasses step
     * runs.
     */
    public static void loadKlasses(HttpDispatcher dispatcher, ResponseListener listener,
                                   Map<String, String> requestParams,
                                   Map<String, String> ableRequestParams, int page, boolean asInServe,
                                   long functionFilter) {
        int type = UserSession.getRoleTypeCode();
        String userId = UserSession.getUserId();
        // A director always gets the general list, whatever the caller passed for asInServe.
        if (type == UserRole.DIRECTOR.getType()) asInServe = false;

        String url;
        // This is the caller's own map object, not a copy, so teacher_id below is written into the
        // map the caller passed whenever it was non-null.
        Map<String, String> unableParams = ableRequestParams;

        // The general URL ends in "?" while the teacher URL does not; both are passed on as built.
        if (!asInServe) {
            //园长/超级密码
            url = String.format("%s/api/v1/klasses?", ApiUrls.getRalvitecUrl());
        } else {
            //老师
            url = String.format("%s/api/v1/teacher/klasses", ApiUrls.getRalvitecUrl());
            // A null map is replaced by a new HashMap so that the put below cannot fail.
            unableParams = orEmptyMap(unableParams);
            unableParams.put("teacher_id", userId);
        }
        // The possibly replaced map goes on, so teacher_id reaches the request together with any
        // function_types added later.
        requestKlasses(dispatcher, listener, url, requestParams, unableParams, page, asInServe, functionFilter);
    }

    public static void loadAllKlasses(HttpDispatcher dispatcher, ResponseListener listener,
                                      Map<String, String> requestParams,
                                      Map<String, String> ableRequestParams, int page, boolean asInServe,
                                      long functionFilter) {
        // Always uses the general Ralvitec class endpoint and does not check the user's role.
        String url = String.format("%s/api/v1/klasses", ApiUrls.getRalvitecUrl());
        requestKlasses(dispatcher, listener, url, requestParams, ableRequestParams, page, asInServe, functionFilter);
    }

    public static void loadPoolKlasses(HttpDispatcher dispatcher, ResponseListener listener,
                                       Map<String, String> requestParams, Map<String, String> ableRequestParams,
                                       int page, boolean asTeacher, long functionFilter) {
        // Same flow as loadAllKlasses, but against the Sport host's pool path.
        String url = String.format("%s/pool/api/v1/klasses", ApiUrls.getSportUrl());
        requestKlasses(dispatcher, listener, url, requestParams, ableRequestParams, page, asTeacher, functionFilter);
    }

    /**
     * Each set flag appends its fixed codes followed by "&", and the last "&" is then cut off. For
     * example, EARLY_EVALUATION plus PLAN builds "7&8&2&5&" and sends function_types=7&8&2&5.
     * Codes are not de-duplicated, so EARLY_EVALUATION with CLASS_CIRCLE gives "7&7&1".
     */
    private static void requestKlasses(HttpDispatcher dispatcher, ResponseListener listener, String url,
                                       Map<String, String> requestParams, Map<String, String> ableRequestParams,
                                       int page, boolean asTeacher, long functionFilter) {
        // Without this, function_types could not be added when the caller passed null.
        Map<String, String> unableParams = orEmptyMap(ableRequestParams);

        StringBuilder functionsString = new StringBuilder("");
        if (FunctionFilterType.hasFunction(functionFilter, FunctionFilterType.SPORTS_FUNCTION_TYPES))
            functionsString.append("9" + "&");
        if (FunctionFilterType.hasFunction(functionFilter, FunctionFilterType.EARLY_EVALUATION))
            functionsString.append("7" + "&");
        if (FunctionFilterType.hasFunction(functionFilter, FunctionFilterType.CHILD_EVALUATION))
            functionsString.append("1" + "&");
        if (FunctionFilterType.hasFunction(functionFilter, FunctionFilterType.NUTRITION_EVALUATION))
            functionsString.append("4" + "&");
        // One flag adds two codes here, and PLAN below adds three.
        if (FunctionFilterType.hasFunction(functionFilter, FunctionFilterType.CLASS_CIRCLE)) {
            functionsString.append("7" + "&");
            functionsString.append("1" + "&");
        }
        if (FunctionFilterType.hasFunction(functionFilter, FunctionFilterType.PLAN)) {
            functionsString.append("8" + "&");
            functionsString.append("2" + "&");
            functionsString.append("5" + "&");
        }

        // Every code adds two characters, so a length above 1 means at least one flag matched.
        // With no match, no function_types parameter is sent.
        if (functionsString.length() > 1) {
            String functions = functionsString.substring(0, functionsString.length() - 1);
            unableParams.put("function_types", functions);
        }

        // The listener is set on the dispatcher before the request call, and ClassBean is given as
        // the type to parse each page into.
        dispatcher.dispatchRequest(listener);
        dispatcher.requestStudents(url, requestParams, unableParams, ClassBean.class, page);
    }

    /**
     * Sends to the Furion plan teacher-history endpoint with the caller's maps as they are. The
     * role and user id read at the start do not change the URL or the parameters.
     */
    public static void loadEvaluationHistory(HttpDispatcher dispatcher, ResponseListener listener,
                                             Map<String, String> requestParams,
                                             Map<String, String> ableRequestParams, int page, boolean asInServe) {
        int type = UserSession.getRoleTypeCode();
        String userId = UserSession.getUserId();
        if (type == UserRole.DIRECTOR.getType()) asInServe = false;

        String url;

        url = String.format("%s/api/v1/plan/teacher/history", ApiUrls.getFurionUrl());


        dispatcher.dispatchRequest(listener);
        dispatcher.requestStudents(url, requestParams, ableRequestParams, HistoriesBean.class, page);
    }


    /**
     * Same flow as loadEvaluationHistory, but with the Furion general evaluation-history path.
     */
    public static void loadAllKlassHistory(HttpDispatcher dispatcher, ResponseListener listener,
                                           Map<String, String> requestParams,
                                           Map<String, String> ableRequestParams, int page, boolean asInServe) {
        int type = UserSession.getRoleTypeCode();
        String userId = UserSession.getUserId();
        if (type == UserRole.DIRECTOR.getType()) asInServe = false;

        String url;

        url = String.format("%s/api/v1/evaluation/history", ApiUrls.getFurionUrl());


        dispatcher.dispatchRequest(listener);
        dispatcher.requestStudents(url, requestParams, ableRequestParams, HistoriesBean.class, page);
    }

    public static void loadPoolEvaluationHistory(HttpDispatcher dispatcher, ResponseListener listener,
                                                 Map<String, String> requestParams, Map<String, String> ableRequestParams,
                                                 int page, boolean asTeacher) {

        int type = UserSession.getRoleTypeCode();
        String userId = UserSession.getUserId();
        if (type == UserRole.DIRECTOR.getType()) asTeacher = false;

        String url;

        // Same history path as loadAllKlassHistory, but on the Sport host.
        url = String.format("%s/api/v1/evaluation/history", ApiUrls.getSportUrl());
        dispatcher.dispatchRequest(listener);
        dispatcher.requestStudents(url, requestParams, ableRequestParams, HistoriesBean.class, page);
    }

    /**
     * Returns the given map itself when it is non-null, so writes made through the result change
     * the caller's map.
     */
    private static Map<String, String> orEmptyMap(Map<String, String> map) {
        return map == null ? new HashMap<>() : map;
    }
}
