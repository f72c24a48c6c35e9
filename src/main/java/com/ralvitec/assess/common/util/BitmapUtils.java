package com.ralvitec.assess.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.List;

/**
 * Bitmap helpers.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Draws the bitmaps on top of each other, in list order, on one bitmap as large as the largest;
     * null for an empty list.
     */
    public static Bitmap mergeBitmaps(List<Bitmap> bitmaps) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            return null;
        }
        int width = 0;
        int height = 0;
        for (Bitmap bitmap : bitmaps) {
            width = Math.max(width, bitmap.getWidth());
            height = Math.max(height, bitmap.getHeight());
        }
        Bitmap merged = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        for (Bitmap bitmap : bitmaps) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        return merged;
    }

    /**
     * The size x size square cut from the centre of the bitmap (size at most its shorter side).
     */
    public static Bitmap cropCenter(Bitmap bitmap, int size) {
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
    }

    public static Bitmap decodeBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
