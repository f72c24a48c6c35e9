/*
 * Shows short messages through a single shared Toast. Each call resets a timer on a static Handler
 * that cancels the toast after a given delay, or 3000 ms by default. The resource-id overloads
 * resolve the string and call the String overloads.
 */
package com.ralvitec.assess.service.toast;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * <p>
 * Toast帮助类，复用同一个Toast并在指定时间后取消。
 * </p>
 */
public class ToastUtil {

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that first loads
     * this class.
     */
    private static Handler handler = new Handler();

    /**
     * Made from the Context of the first call and then kept, so later calls only change its text.
     */
    private static Toast toast;

    private static Runnable cancelRunnable = new Runnable() {
        @Override
        public void run() {
            // This runs only after show has set toast, because each overload assigns toast before
            // posting this runnable.
            toast.cancel();
        }
    };

    public static void show(Context context, String string, int time) {
        if (context == null) return;
        // Drops the cancel still pending from an earlier call, so the new text gets its full time
        // instead of being cut short.
        handler.removeCallbacks(cancelRunnable);
        if (toast != null) {
            toast.setText(string);
        } else {
            // LENGTH_SHORT is only the initial duration; the posted cancel after time milliseconds
            // decides when it hides.
            toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
        }
        handler.postDelayed(cancelRunnable, time);
        toast.show();
    }

    public static void show(Context context, String string) {
        if (context == null) return;
        handler.removeCallbacks(cancelRunnable);
        if (toast != null) {
            toast.setText(string);
        } else {
            toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
        }
        handler.postDelayed(cancelRunnable, 3000);
        toast.show();
    }

    public static void show(Context context, int resId, int time) {
        if (context == null) return;
        show(context, context.getResources().getString(resId), time);
    }

    public static void show(Context context, int resId) {
        if (context == null) return;
        show(context, context.getResources().getString(resId));
    }
}
