/*
 * Requests class statistics from the server (evaluation stats, average height and weight per
 * class, and the class list) and passes each parsed result to the caller's Callback. Each load
 * method first stores its callback in a SparseArray under a fixed type code, then sends that same
 * code with the request. onSuccess and onFailure look the callback up by response.getCode(), so
 * the code has to come back unchanged. Only one callback is kept per type, so a second load of the
 * same kind before the first answers replaces the earlier callback.
 */
package com.ralvitec.assess.api;

import android.util.SparseArray;

import com.ralvitec.assess.bean.servicebean.ClassBean;
import com.ralvitec.assess.bean.servicebean.FunctionFilterType;
import com.ralvitec.assess.bean.servicebean.KdgEvalStatsBean;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.KlassAvgHeightBean;
import com.ralvitec.assess.bean.servicebean.KlassAvgWeightBean;
import com.ralvitec.assess.bean.servicebean.TermBean;
import com.ralvitec.assess.framework.presenter.Callback;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.klass.KlassRequests;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class KlassStatsApi implements ResponseListener {

    /**
     * Type codes double as request codes: the callback map is keyed by them, and the response
     * lookup expects getCode() to return the same value.
     */
    private static final int TYPE_EVAL_STATS = 1;
    private static final int TYPE_KLASS_HEIGHT = 2;
    private static final int TYPE_KLASS_WEIGHT = 3;
    private static final int TYPE_KLASS_LIST = 4;

    private final HttpDispatcher requestHelper;
    private final SparseArray<AtomicBoolean> loadingFlags;
    private final SparseArray<Callback> callbacks;

    public KlassStatsApi() {
        requestHelper = new HttpDispatcher();
        // This instance is handed to the dispatcher once, before any request, and all four load
        // methods then share that dispatcher.
        requestHelper.dispatchRequest(this);

        loadingFlags = new SparseArray<>();
        callbacks = new SparseArray<>();
    }

    public void loadKlassList(Callback<ClassBean> callback) {
        int type = TYPE_KLASS_LIST;
        // The callback is registered before the request is sent, so even an immediate answer finds
        // it; the null arguments and false flag go to KlassRequests unchanged.
        beginRequest(type, callback);
        KlassRequests.loadKlasses(requestHelper, this, null,
                null,
                type, false, FunctionFilterType.buildType());
    }

    public void loadEvalStats(Callback<KdgEvalStatsBean> callback,
                              TermBean term) {
        beginRequest(TYPE_EVAL_STATS, callback);

        Map<String, String> params = new HashMap<>();
        String fetchURL = String.format("%s/api/v1/director/klass/eval_stats",
                ApiUrls.getFurionUrl());
        // With no term, the semester parameter is left out entirely rather than sent empty, so the
        // server receives no semester value.
        if (term != null) {
            params.put("semester", String.valueOf(term.getPk()));
        }
        requestHelper.requestKlasses(0, fetchURL, null,
                params, KdgEvalStatsBean.class, TYPE_EVAL_STATS);
    }

    public void loadKlassAvgHeight(Callback<KlassAvgHeightBean> callback, Klass klass, TermBean term) {
        Map<String, String> params = new HashMap<>();
        String url = String.format("%s/api/v1/klass/height",
                ApiUrls.getFurionUrl());
        // A null klass ends the call here: the callback gets onError but never onComplete, and
        // nothing is registered or sent.
        if (klass == null) {
            callback.onError(new Throwable("The klass is null."));
            return;
        }

        params.put("klass_id", String.valueOf(klass.id));
        if (term != null) {
            params.put("semester", String.valueOf(term.getPk()));
        }
        // Registration comes after validation, so a rejected call leaves any earlier height
        // callback in place.
        beginRequest(TYPE_KLASS_HEIGHT, callback);
        requestHelper.requestKlasses(0, url, null, params
                , KlassAvgHeightBean.class, TYPE_KLASS_HEIGHT);
    }

    public void loadKlassAvgWeight(Callback<KlassAvgWeightBean> callback, Klass klass, TermBean term) {
        final int type = TYPE_KLASS_WEIGHT;
        Map<String, String> params = new HashMap<>();
        String fetchURL = String.format("%s/api/v1/klass/weight",
                ApiUrls.getFurionUrl());
        if (klass == null) {
            callback.onError(new Throwable("The klass is null."));
            return;
        }
        params.put("klass_id", String.valueOf(klass.id));
        if (term != null) {
            params.put("semester", String.valueOf(term.getPk()));
        }

        beginRequest(type, callback);
        requestHelper.requestKlasses(0, fetchURL, null, params
                , KlassAvgWeightBean.class, type);
    }

    /**
     * Overwrites any callback already stored for this type; no entry is ever removed, so the map
     * holds at most one callback per type code.
     */
    public void beginRequest(int type, Callback callback) {
        callbacks.put(type, callback);
    }

    @Override
    public void onSuccess(ResponseBuilder response) {
        Object result = response.getExtra();
        // A success without a parsed extra is treated as a failure, so the caller gets onError
        // with the response message instead of a null result.
        if (null == result) {
            onFailure(response);
            return;
        }

        Callback callback = callbacks.get(response.getCode());
        // A response whose code has no registered callback is dropped without any notice.
        if (callback == null) return;
        callback.onSuccess(response.getExtra());
        callback.onComplete();
    }

    @Override
    public void onFailure(ResponseBuilder response) {
        Callback callback = callbacks.get(response.getCode());
        if (callback == null) return;
        callback.onError(new Throwable(response.getMessage()));
        callback.onComplete();
    }

}
