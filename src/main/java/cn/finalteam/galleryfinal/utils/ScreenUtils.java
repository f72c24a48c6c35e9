/*
 * Two static helpers: the display metrics of a context's resources, and whether external storage
 * reports the mounted state.
 */
package cn.finalteam.galleryfinal.utils;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** True when external storage is mounted and writable. */
    public static boolean hasSdcard() {
        // A read-only mount reports a different state string, so it gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
