package com.ralvitec.assess.practiceplan.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralvitec.assess.common.config.AppConfig;

import java.io.File;

/**
 * Paths of the post's media: local files become "file://" URIs for the image loader, while URLs
 * and content URIs stay as they are.
 */
public class MediaPathUtils {

    public static String formatPath(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return path;
        }
        return "file://" + path;
    }

    /** The path VideoView plays: a plain file path, or the URI it was given. */
    public static String getPlayPath(String path) {
        if (path != null && path.startsWith("file://")) {
            return path.substring("file://".length());
        }
        return path;
    }

    /** Where voice recordings are written. */
    public static File getRecordDir(Context context) {
        File dir = new File(AppConfig.AUDIO_DIR, "record");
        dir.mkdirs();
        return dir;
    }
}
