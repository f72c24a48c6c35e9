package com.ralvitec.assess.practiceplan.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

/**
 * Thumbnails of recorded videos.
 */
public class ImageUtils {

    /** A frame of the video scaled to width x height; kind is a MediaStore.Images.Thumbnails kind. */
    public static Bitmap createVideoThumbnail(String path, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
