/*
 * Null-tolerant string helpers. isEmpty counts only null and zero length as empty, so "  " is not
 * empty; makeSafe trims and noNull does not.
 */
package com.dallanex.cardcreditep.util;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null becomes "".
     */
    public static String noNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * null becomes "", other text is trimmed.
     */
    public static String makeSafe(String str) {
        return str == null ? "" : str.trim();
    }
}
