package com.ralvitec.assess.common.util;

/**
 * Text checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
