package com.ralvitec.assess.common.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which vendor ROM the device runs, from the system property the vendor sets.
 */
public final class SystemUtil {

    private SystemUtil() {
    }

    /**
     * "sys_miui" on Xiaomi's MIUI (it sets ro.miui.ui.version.name), else "sys_other".
     */
    public static String getRomType() {
        return TextUtils.isEmpty(getProperty("ro.miui.ui.version.name")) ? "sys_other" : "sys_miui";
    }

    public static String getSystemName() {
        return getRomType();
    }

    private static String getProperty(String name) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }
}
