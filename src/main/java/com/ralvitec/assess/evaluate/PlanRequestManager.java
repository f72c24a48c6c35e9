/*
 * Sends the teacher-plan network requests (week info for a class, evaluation types, and a paged,
 * filtered plan list). Each result reaches a caller's Handler as a Message carrying the caller's
 * what code and the parsed object, or as an empty Strings.NET_ERROR message on failure. A single
 * lazily created instance holds the latest listener for each request and one lock object used as
 * the tag of every request, so cancelRequests stops them together. Static fields keep the chosen
 * class and filters, where "0" means no filter, and currentPage tracks paging.
 */
package com.ralvitec.assess.evaluate;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvitec.assess.constant.Strings;
import com.ralvitec.assess.bean.proBean.SchemeBaseBean;
import com.ralvitec.assess.bean.proBean.SchemeWeekBean;
import com.ralvitec.assess.bean.proBean.SelectAbilityBean;
import com.ralvitec.assess.bean.proBean.WeekBean;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanRequestManager {

    static public String cachedKlassId;
    /**
     * Both filters start at "0", the value that isWeekWorkUnset and isAbilityUnset treat as unset.
     */
    static public String selectedWeekWork = "0";
    static public String selectedAbility = "0";
    static public String NO_SELECTION = "-1";
    static public int NO_SELECTION_INT = -1;
    static public  PlanRequestManager instance;

    /**
     * Starts at 1; requestPlans takes the page as an argument, so this counter changes only
     * through the paging methods below.
     */
    private int currentPage = 1;

    ResponseListener weekRequest;

    ResponseListener typesRequest;

    ResponseListener planRequest;

    /**
     * Tag passed with every request sent here, which lets cancelRequests cancel them all through
     * NetworkManager.cancel.
     */
    private Object requestLock = new Object();

    private PlanRequestManager(){}

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static PlanRequestManager getInstance() {
        if (instance == null) {
            instance = new PlanRequestManager();
        }
        return instance;
    }

    /**
     * On success the response extra is cast to WeekBean, the class given to sendTypedRequest, and
     * posted with the caller's what code.
     */
    public void requestWeeks(String klassId, final Handler handler, final int what){

        Map<String, String> params = new HashMap<>();
        params.put("klass_id",klassId);

        String method = String.format("%s/api/v1/plan/teacher/week", ApiUrls.getFurionUrl());

        Log.d("TTTTT", "klass_id "+klassId);

        Log.d("TTTTT", "weekUrl "+method);

        weekRequest = new ResponseListener() {
            @Override
            public void onSuccess(ResponseBuilder responseBuilder) {
                WeekBean weekBean = (WeekBean) responseBuilder.getExtra();
                Message message = new Message();
                message.what = what;
                message.obj = weekBean;
                Log.d("TTTTT", "onNetResponse "+weekBean.weekName);
                Log.d("TTTTT", "onNetResponse "+weekBean.weekId);
                Log.d("TTTTT", "onNetResponse "+weekBean.week);
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(ResponseBuilder responseBuilder) {
                Log.d("TTTTT", "onNetError weekdata");
                handler.sendEmptyMessage(Strings.NET_ERROR);
            }
        };

        NetworkManager.getInstance().sendTypedRequest(0, method, null, params, 10, requestLock, WeekBean.class, weekRequest);
    }

    /**
     * Fetches evaluation types and posts the response extra, typed by SelectAbilityBean, to the
     * handler without change.
     */
    public void requestEvalTypes(final Handler handler, final int what){
        Map<String, String> params = new HashMap<>();

        String method = String.format("%s/api/v1/eval_types", ApiUrls.getFurionUrl());

        typesRequest = new ResponseListener() {
            @Override
            public void onSuccess(ResponseBuilder responseBuilder) {
                Message msg = new Message();
                msg.what = what;
                msg.obj = responseBuilder.getExtra();
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(ResponseBuilder responseBuilder) {
                handler.sendEmptyMessage(Strings.NET_ERROR);
            }
        };

        NetworkManager.getInstance().sendTypedRequest(0, method, null, null, 10, requestLock, SelectAbilityBean.class, typesRequest);
    }

    /**
     * Always sends klass_id and page, and adds week_work and ability only when they are non-null
     * and not "0". Example: weekID "0" and ability "3" send klass_id, page and ability=3. A filter
     * that is not numeric throws NumberFormatException before anything is sent.
     */
    public void requestPlans(String classID, String weekID, String ability, int page, final Handler handler, final int what){
        Map<String, String> params = new HashMap<>();
        params.put("klass_id", classID);
        params.put("page", String.valueOf(page));

        if(weekID != null && !isWeekWorkUnset(weekID))
        params.put("week_work", weekID);

        if(ability != null && !isAbilityUnset(ability))
        params.put("ability", ability);

        String method = String.format("%s/api/v1/plan/teacher", ApiUrls.getFurionUrl());

        planRequest = new ResponseListener() {
            @Override
            public void onSuccess(ResponseBuilder responseBuilder) {
                dispatchWeekList(responseBuilder, handler, what);
            }

            @Override
            public void onFailure(ResponseBuilder responseBuilder) {
                handler.sendEmptyMessage(Strings.NET_ERROR);
            }
        };

        // No result class is given here, so the extra reaches dispatchWeekList as raw JSON text.
        if(ApiUrls.testMode)
            NetworkManager.getInstance().sendTypedRequest(0, method, null, params, 10, requestLock,  null, planRequest);
        else
            NetworkManager.getInstance().sendTypedRequest(0, method, null, params, 10, requestLock,  null, planRequest);
    }

    /**
     * Posts the results list of a SchemeBaseBean response; any exception, including an extra of
     * another type, is reported as NET_ERROR.
     */
    private void dispatchSchemeWeeks(ResponseBuilder result, Handler handler, int what) {
        try {
            SchemeBaseBean schemeBaseBean = (SchemeBaseBean) result.getExtra();
            List<SchemeWeekBean> schemeWeekBeanList = schemeBaseBean.results;
            Message msg = new Message();
            msg.what = what;
            msg.obj = schemeWeekBeanList;
            handler.sendMessage(msg);
        } catch (Exception e) {

            handler.sendEmptyMessage(Strings.NET_ERROR);
        }
    }

    /**
     * Parses the raw JSON array into SchemeWeekBean objects and posts the list; a null body or any
     * parse failure becomes NET_ERROR.
     */
    private void dispatchWeekList(ResponseBuilder result, Handler handler, int what) {

        String json = (String) result.getExtra();

        Log.d("UUUU", "json "+json);

        if (json == null) {
            handler.sendEmptyMessage(Strings.NET_ERROR);
        } else {
            try {

                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // SchemeWeekBean items and not plain maps.
                Type type = new TypeToken<ArrayList<SchemeWeekBean>>() {
                }.getType();
                ArrayList<SchemeWeekBean> schemeWeekBeanList = (ArrayList<SchemeWeekBean>) JsonParser.getInstance().fromJson(json, type);
                Message msg = new Message();
                msg.what = what;
                msg.obj = schemeWeekBeanList;
                handler.sendMessage(msg);
            } catch (Exception e) {
                handler.sendEmptyMessage(Strings.NET_ERROR);
            }
        }
    }

    // "0" means no week filter was chosen
    public static boolean isWeekWorkUnset(String weekWork){
       // Because the check compares integers, "00" also counts as unset; null or non-numeric text
       // throws NumberFormatException.
       return Integer.parseInt(weekWork) == 0;
    }

    // "0" means no ability filter was chosen
    public static boolean isAbilityUnset(String ability){
        return Integer.parseInt(ability) == 0;
    }

    /**
     * Only drops the stored listener references; requests already sent are cancelled by
     * cancelRequests, not here.
     */
    public void clearRequests(){
        if (weekRequest != null) {
            weekRequest = null;
        }
        if (typesRequest != null) {
            typesRequest = null;
        }
        if (planRequest != null) {
            planRequest = null;
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void resetCurrentPage(){
        setCurrentPage(1);
    }

    /**
     * Advances the counter by one; resetCurrentPage sets it back to 1, and the value is read
     * through getCurrentPage.
     */
    public void nextPage(){
        currentPage++;
    }

    /**
     * Cancels every pending request tagged with requestLock, which covers all three request kinds.
     */
    public void cancelRequests() {
        NetworkManager.getInstance().cancel(requestLock);
    }
}
