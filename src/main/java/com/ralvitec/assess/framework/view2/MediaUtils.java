/*
 * Static helpers for media URIs used with Universal Image Loader: one gives scheme-less paths a
 * file scheme and another spots video files by their extension.
 */
package com.ralvitec.assess.framework.view2;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class MediaUtils {

    public static final String EMPTY = "";

    public static String normalizeUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return EMPTY;
        }

        // A plain path such as /sdcard/a.jpg has no known scheme and is wrapped as a file URI;
        // URIs with a recognised scheme pass through unchanged.
        if (ImageDownloader.Scheme.ofUri(uri) == ImageDownloader.Scheme.UNKNOWN) {
            uri = ImageDownloader.Scheme.FILE.wrap(uri);
        }

        return uri;
    }

    public static boolean isVideoUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }

        // Only the extension decides. Its MimeTypeMap type must start with video, so mp4 counts,
        // while an unknown extension gives null and false.
        String extension = getFileExtension(uri);
        String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        return contentType != null && contentType.startsWith("video");
    }

    /*
    * Strips fragment, query and path, then returns the text after the last dot.
    */
    public static String getFileExtension(String url) {
        if (!TextUtils.isEmpty(url)) {
            int hashIndex = url.lastIndexOf('#');
            // A '#' or '?' at index 0 is not cut.
            if (hashIndex > 0) {
                url = url.substring(0, hashIndex);
            }
            int queryIndex = url.lastIndexOf('?');
            if (queryIndex > 0) {
                url = url.substring(0, queryIndex);
            }

            int slashIndex = url.lastIndexOf('/');
            if (slashIndex >= 0) {
                url = url.substring(slashIndex + 1);
            }

            if (!url.isEmpty()) {
                int dotIndex = url.lastIndexOf('.');
                if (dotIndex >= 0) {
                    return url.substring(dotIndex + 1);
                }
            }
        }

        return EMPTY;
    }
}
