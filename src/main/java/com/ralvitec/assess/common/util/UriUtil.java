package com.ralvitec.assess.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Content Uris for the app's files (through its FileProvider) and checks of typed-in names.
 */
public final class UriUtil {

    /**
     * Mainland mobile numbers: 11 digits starting with 1 and a second digit of 3 to 9.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Login names: a phone number, or 2 to 32 letters, digits, '_', '.', '@' or '-'.
     */
    private static final Pattern LOGIN_NAME = Pattern.compile("^[A-Za-z0-9_.@\\-]{2,32}$");

    private UriUtil() {
    }

    /**
     * From Android 7 a file is shared as a content Uri of the provider
     * "&lt;package&gt;.fileprovider"; before that a file Uri is used.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    public static Uri toUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    public static boolean isPhoneNumber(String text) {
        return !TextUtils.isEmpty(text) && PHONE_NUMBER.matcher(text).matches();
    }

    public static boolean isValidLoginName(String text) {
        return !TextUtils.isEmpty(text) && (isPhoneNumber(text) || LOGIN_NAME.matcher(text).matches());
    }
}
