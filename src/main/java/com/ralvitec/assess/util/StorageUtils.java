/*
 * Resolves the app's working directories, preferring external storage when it is mounted and
 * falling back to the app cache directory. It also turns plain paths into file URIs.
 */
package com.ralvitec.assess.util;

import android.os.Environment;
import android.text.TextUtils;

import com.ralvitec.assess.MApplication;

import java.io.File;

public class StorageUtils {

    public static final String APP_DIR_NAME = "Ide365";
    public static final String TMP_DIR_NAME = "tmp";

    public static final String EMPTY_PATH = "";
    public static final String FILE_SCHEME = "file://";
    public static final String DRAWABLE_SCHEME = "drawable://";

    public static File getAppDir() {
        File appDir;

        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            appDir = new File(Environment.getExternalStorageDirectory(),
                    APP_DIR_NAME);
        } else {
            appDir = new File(MApplication.getInstance().getCacheDir(), APP_DIR_NAME);
        }

        // Creates the directory on first use, and getTmpDir relies on this; both throw
        // IllegalStateException rather than return a directory that does not exist.
        if (!appDir.exists() && !appDir.mkdirs()) {
            throw new IllegalStateException("Unable to create directory: " +
                    appDir.getAbsolutePath());
        }
        return appDir;
    }

    public static File getTmpDir() {
        File tmpDir = new File(getAppDir(), TMP_DIR_NAME);

        if (!tmpDir.exists() && !tmpDir.mkdirs()) {
            throw new IllegalStateException("Unable to create directory: " +
                    tmpDir.getAbsolutePath());
        }
        return tmpDir;
    }

    public static String toUriString(String uri) {
        if (TextUtils.isEmpty(uri)) {
            uri = EMPTY_PATH;
        } else if (!uri.startsWith(FILE_SCHEME)
                && !uri.startsWith(DRAWABLE_SCHEME)) {
            uri = FILE_SCHEME + uri;
        }
        return uri;
    }
}
