/*
 * Compares dotted version strings numerically, part by part.
 */
package com.ralvitec.assess.util;

import android.text.TextUtils;

public class VersionUtils {

    /**
     * Empty sorts before non-empty, and missing parts count as 0, so 1.2 equals 1.2.0 and 1.10
     * beats 1.9. A non-numeric part throws NumberFormatException.
     */
    public static int compareVersion(String version, String other) {
        if (TextUtils.isEmpty(version) && TextUtils.isEmpty(other)) return 0;
        if (TextUtils.isEmpty(version) && !TextUtils.isEmpty(other)) return -1;
        if (!TextUtils.isEmpty(version) && TextUtils.isEmpty(other)) return 1;

        String[] versions = version.trim().split("\\.");
        String[] others = other.trim().split("\\.");

        int len = versions.length;
        if (versions.length != others.length) {
            len = Math.max(versions.length, others.length);
        }

        for (int i = 0; i < len; i++) {
            int v1 = i < versions.length ? Integer.parseInt(versions[i].trim()) : 0;
            int v2 = i < others.length ? Integer.parseInt(others[i].trim()) : 0;
            if (v1 > v2) return 1;
            if (v1 < v2) return -1;
        }
        return 0;
    }

}
