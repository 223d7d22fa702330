// Stand-in for the unserved bhm bhmlibrary: TextUtils, written from this app's calls.
package com.bhm.sdk.bhmlibrary.utils;

public class TextUtils {
    /** True for null, empty or blank text. */
    public static boolean isNullString(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static String stringIfNull(String s) {
        return stringIfNull(s, "");
    }

    public static String stringIfNull(String s, String defaultValue) {
        return isNullString(s) ? defaultValue : s;
    }
}
