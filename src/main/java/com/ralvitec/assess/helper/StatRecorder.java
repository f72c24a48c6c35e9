/*
 * Sends statistics records to the app server through one shared instance. record forwards the
 * caller's params to the stat/record URL and passes no response class or callback, so the result
 * is never handled.
 */
package com.ralvitec.assess.helper;

import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.NetworkManager;

import java.util.Map;

/**
 * 统计记录
 */
public class StatRecorder {
    private static StatRecorder sInstance = new StatRecorder();

    private final Object lock = new Object();
    /**
     * The URL is built once, when the singleton is created, from the app host configured at that
     * moment.
     */
    private final String statUrl = String.format("%s/stat/record", ApiUrls.getAppUrl());

    private StatRecorder() {
    }

    public static StatRecorder getInstance() {
        return sInstance;
    }

    public void record(Map<String, String> params) {
        NetworkManager.getInstance().sendTypedRequest(1, statUrl, null,
            params, 0, lock, null, null);
    }
}
