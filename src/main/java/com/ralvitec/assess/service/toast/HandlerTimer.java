/*
 * Sends an empty message with what=0 to a Handler right away and then every 300 ms, on a
 * java.util.Timer background thread, until stop is called.
 */
package com.ralvitec.assess.service.toast;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 每300毫秒向Handler发送一次空消息。
 */
public class HandlerTimer {
    private TimerTask timerTask;
    private Timer timer;

    public void start(Handler handler) {
        // A cancelled Timer or TimerTask cannot be scheduled again, so start first discards both.
        // The null checks below then always create fresh ones.
        stop();
        if (timer == null) timer = new Timer();
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            };
        }
        // There is no initial delay; the Handler decides which thread runs each message.
        timer.schedule(timerTask, 0, 300);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
