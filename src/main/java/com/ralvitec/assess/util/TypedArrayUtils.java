/*
 * Reads a dimension from a TypedArray as whole pixels, returning the given default when the array
 * is null or the read throws UnsupportedOperationException.
 */
package com.ralvitec.assess.util;

import android.content.res.TypedArray;

public class TypedArrayUtils {
    public static int getDimensionPixelSizeOr(TypedArray a, int index, int defaultValue) {
        if (a != null) {
            try {
                return a.getDimensionPixelSize(index, defaultValue);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
}
