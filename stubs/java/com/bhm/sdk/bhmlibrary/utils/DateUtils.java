// Stand-in for the unserved bhm bhmlibrary: DateUtils, written from this app's calls.
package com.bhm.sdk.bhmlibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date fields as text (month 1-12, hour 0-23). */
public class DateUtils {
    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String getYear(Date date) {
        return format(date, "yyyy");
    }

    public static String getMonth(Date date) {
        return format(date, "MM");
    }

    public static String getDay(Date date) {
        return format(date, "dd");
    }

    public static String getHour(Date date) {
        return format(date, "HH");
    }

    public static String getMinute(Date date) {
        return format(date, "mm");
    }

    public static String getSecond(Date date) {
        return format(date, "ss");
    }
}
