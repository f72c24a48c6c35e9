/*
 * Builds an ACTION_VIEW intent for a local file, turning its path into a Uri through UriUtil and
 * setting a MIME type that is either passed in or looked up from the file extension.
 */
package com.ralvitec.assess.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Opens a local file in another app (ACTION_VIEW), with the MIME type given or taken from the file
 * extension.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    public static void open(Context context, File file) {
        openWithType(context, file.getAbsolutePath(), getMimeType(file.getName()));
    }

    public static void openFile(Context context, File file) {
        open(context, file);
    }

    public static void openFile(Context context, String path, String mimeType) {
        openWithType(context, path, mimeType);
    }

    public static void openWithType(Context context, String path, String mimeType) {
        Uri uri = UriUtil.getUriForFile(context, new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // NEW_TASK lets a non-activity context start the activity, and the read grant lets the
        // receiving app open the Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * "*&#47;*" when the extension is unknown.
     */
    static String getMimeType(String name) {
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        return type == null ? "*/*" : type;
    }
}
