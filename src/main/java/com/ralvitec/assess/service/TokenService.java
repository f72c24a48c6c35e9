/*
 * Keeps an OAuth token fresh by scheduling a check on a background HandlerThread for the moment
 * the stored expiry time passes, then posting the stored refresh token to the refresh endpoint.
 * Broadcasts steer it: the start, stop and refresh actions, plus system time, timezone and date
 * changes, which reschedule the check because its delay was computed from the wall clock. The
 * active flag gates scheduling, the refresh request and handling of its reply, and stop removes
 * pending checks. A successful reply saves the new OAuth data and schedules the next check,
 * closing the loop, while a failure only logs, so checking halts until another broadcast or start
 * command arrives.
 */
package com.ralvitec.assess.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.ralvitec.assess.bean.servicebean.OAuthBean;
import com.ralvitec.assess.common.util.SpUtils;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.net.request.BaseRequest;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.util.UserSessionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Token 刷新 Service
 */
public class TokenService extends Service implements ResponseListener {

    public static final String TAG = TokenService.class.getSimpleName();

    /**
     * Forces an immediate refresh whatever the expiry time, and re-enables checking if it was
     * stopped.
     */
    public static final String ACTION_REFRESH = "com.ralvitec.assess.intent.action.REFRESH";

    public static final String ACTION_START = "com.ralvitec.assess.intent.action.START";

    public static final String ACTION_STOP = "com.ralvitec.assess.intent.action.STOP";

    /**
     * A check message compares the expiry with the clock and either refreshes or reschedules; a
     * refresh message refreshes unconditionally.
     */
    private static final int MSG_CHECK_TOKEN = 1;

    private static final int MSG_REFRESH_TOKEN = 2;

    private BaseRequest requester;

    private TokenReceiver receiver;

    private IntentFilter intentFilter;

    /**
     * The looper and handler are created in onCreate and then used from lifecycle and receiver
     * callbacks on the main thread while messages run on the worker thread.
     */
    private volatile Looper looper;

    private volatile TokenHandler handler;

    /**
     * Set false only by stop and true by start and requestRefresh; while false, no check is
     * scheduled, no request is sent and replies are ignored.
     */
    private boolean active = true;

    @Override
    public void onCreate() {
        super.onCreate();
        requester = new BaseRequest();
        // Created once per service instance. onDestroy quits this thread's looper.
        HandlerThread thread = new HandlerThread("Service[" + TAG + "]");
        thread.start();
        looper = thread.getLooper();
        handler = new TokenHandler(looper);
        receiver = new TokenReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        intentFilter.addAction(ACTION_START);
        intentFilter.addAction(ACTION_STOP);
        intentFilter.addAction(ACTION_REFRESH);
        // Registered on the application context, so onDestroy must unregister it on that same
        // context.
        getApplicationContext().registerReceiver(receiver, intentFilter);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command re-activates checking and reschedules from the current expiry time.
        start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before stop so a late broadcast cannot re-activate checking;
        // quitting the looper then ends the worker thread.
        getApplicationContext().unregisterReceiver(receiver);
        stop();
        looper.quit();
        super.onDestroy();
    }

    /**内部类，专门接收广播用的**/
    /**暂停广播：ACTION_STOP**
     * 刷新广播：ACTION_REFRESH
     * 开始广播：ACTION_START
     */
    public class TokenReceiver extends BroadcastReceiver {

        private TokenReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_STOP.equals(intent.getAction())) {
                stop();
            } else if (ACTION_START.equals(intent.getAction())) {
                start();
            } else if (ACTION_REFRESH.equals(intent.getAction())) {
                requestRefresh();
            } else {
                // The only other actions in the filter are time, timezone and date changes, after
                // which the previously computed delay is wrong, so it is recomputed.
                scheduleCheck();
            }
        }
    }


    //开始检测
    private void start() {
        active = true;
        scheduleCheck();
    }

    //暂停检测
    private void stop() {
        active = false;
        // Only pending checks are removed; a refresh message already queued still runs, but
        // refreshToken returns at once because active is false.
        handler.removeMessages(MSG_CHECK_TOKEN);
        requester.resetTag();
    }

    //请求刷新Token
    private void requestRefresh() {
        active = true;
        // Dropping the pending check keeps a stale check from running next to the forced refresh;
        // a successful reply schedules a new one.
        handler.removeMessages(MSG_CHECK_TOKEN);
        Message message = handler.obtainMessage();
        message.what = MSG_REFRESH_TOKEN;
        handler.sendMessage(message);
    }

    private void scheduleCheck() {
        if (active) {
            // Removing first keeps at most one check pending at any time.
            handler.removeMessages(MSG_CHECK_TOKEN);
            // Example: expiry 10:00:30.000 and now 10:00:00.000 gives a delay of 30000 ms; an
            // expiry already passed gives a negative value, clamped to 0 so the check runs at
            // once.
            long delayed = Math.max(getExpireTime() - System.currentTimeMillis(), 0);
            Message message = handler.obtainMessage();
            message.what = MSG_CHECK_TOKEN;
            handler.sendMessageDelayed(message, delayed);
        }
    }

    /**刷新Token**/
    private void refreshToken() {
        if (active) {
            requester.setListener(this);
            Map<String, String> map = new HashMap<>();
            String token = SpUtils.getString(getApplicationContext(), "refresh_token", "");
            // A missing or empty refresh token is only logged and nothing is rescheduled, so
            // checking stops until a start, refresh or time broadcast.
            if (TextUtils.isEmpty(token)) {
                Log.e(TAG, "refresh token is null");
            } else {
                map.put("refresh_token", token);
                String refreshUrl = String.format("%s/login/refresh_token",ApiUrls.getBaseUrl());
                // The reply comes back through onSuccess or onFailure, since this service was set
                // as the listener just above.
                requester.request(refreshUrl, null, map, OAuthBean.class, 0);
            }
        }
    }

    @Override
    public void onSuccess(ResponseBuilder response) {
        Log.d(TAG, "refresh token success");
        // If stop ran while the request was in flight, the reply is ignored: the new token is not
        // saved and no check is scheduled.
        if (active) {
            Object obj = response.getExtra();
            if (obj instanceof OAuthBean) {
                OAuthBean oAuthBean = (OAuthBean) obj;
                UserSessionUtils.saveOAuth(getApplicationContext(), oAuthBean);
            }
            // The expiry is read again here; if the reply held no OAuthBean and the old expiry has
            // already passed, the delay is 0 and the check triggers another refresh at once.
            scheduleCheck();
        }
    }

    @Override
    public void onFailure(ResponseBuilder error) {
        // No check is scheduled after a failure, so refreshing resumes only on a later start,
        // refresh or time broadcast.
        Log.d(TAG, "refresh token failed");
    }

    private boolean isTokenExpired() {
        // Uses >= so a check firing exactly at the expiry millisecond, as a zero delay does,
        // counts as expired.
        return System.currentTimeMillis() >= getExpireTime();
    }

    //获取过期时间
    private long getExpireTime() {
        return UserSession.getExpireTimeMillis(getApplicationContext());
    }

    private final class TokenHandler extends Handler {
        private TokenHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHECK_TOKEN) {
                if (isTokenExpired()) {
                    refreshToken();
                } else {
                    // The check fired before the expiry, for example after the clock was set back
                    // or the expiry moved, so it is queued again for the new time.
                    scheduleCheck();
                }
            } else if (msg.what == MSG_REFRESH_TOKEN) {
                refreshToken();
            }
        }
    }
}
