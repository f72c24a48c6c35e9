/*
 * Forwards each received broadcast to one process-wide listener held in a static field and drops
 * it when none is set; clearListener removes only the listener passed to it, so an old owner
 * cannot clear a newer registration.
 */
package com.ralvitec.assess.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 更新广播接收器
 */
public class UpdateReceiver extends BroadcastReceiver {

    private static UpdateListener listener;

    public static void setListener(UpdateListener l) {
        listener = l;
    }

    public static void clearListener(UpdateListener l) {
        if (listener == l) {
            listener = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onUpdate(context, intent);
        }
    }

    public static interface UpdateListener {
        void onUpdate(Context context, Intent intent);
    }
}
