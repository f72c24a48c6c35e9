/*
 * Reports whether a char lies in one of five Unicode blocks that are counted as punctuation here.
 * The test is by whole block, so fullwidth letters and digits in the halfwidth and fullwidth block
 * also return true.
 */
package com.ralvitec.assess.framework.util;

import android.os.Build;

/**
 * 中文标点符号判断
 *
 */
public class PunctuationUtils {
    /**
     * Read once at class load. The short-circuit test below touches VERTICAL_FORMS only on API 21
     * and above.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;

    public static boolean isChinesePunctuation(char c) {
        final Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
        if (
                unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION // 常用标点
                        || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION  // 中日韩符号和标点
                        || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS  // 半宽和全宽形式标点
                        || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS  // 中日韩兼容形式标点
                        || (sdkVersion >= Build.VERSION_CODES.LOLLIPOP && unicodeBlock == Character.UnicodeBlock.VERTICAL_FORMS)  // 竖排形式
        ) {
            return true;
        }
        return false;
    }
}
