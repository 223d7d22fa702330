/*
 * Turns timestamps and "yyyy-MM-dd HH:mm" strings into relative Chinese labels. Both getDateFormat
 * overloads and getSimpleDateFormat parse with parseDate and classify the result with
 * getDayRelation. getDayRelation compares against today's midnight and uses isThisYear to separate
 * this year from other years, and its return code picks the output format. Every formatter is a
 * new SimpleDateFormat with Locale.CHINA and the device's default time zone.
 */
package com.zd.cstscrm.utils;

import android.text.TextUtils;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间类型转换工具类
 */
public class DateUtils {
    /**
     * 根据时间戳获取描述性时间，如昨天 HH:mm、今天 HH:mm
     *
     * @param timestamp 时间戳 单位为毫秒
     * @return 时间字符串
     */
    public static String getDateFormat(long timestamp) {
        // timestamp is in seconds (up to 10 digits, as IM gives) or in milliseconds, and the
        // string round trip drops seconds before the relative form is chosen.
        String timeStr = timestampToString(String.valueOf(timestamp), "yyyy-MM-dd HH:mm");
        return getDateFormat(timeStr);
    }

    /**
     * 根据时间字符串获取描述性时间，如昨天 HH:mm、今天 HH:mm
     *
     * @param timeStr 时间字符串，格式yyyy-MM-dd HH:mm
     * @return 时间字符串
     */
    public static String getDateFormat(String timeStr) {
        // A null or empty string gives "".
        if (TextUtils.isEmpty(timeStr)) {
            return "";
        }
        // Text that cannot be parsed comes back unchanged. Codes 0 and 1 put 昨天 or 今天 before
        // HH:mm, codes 2 and 4 (this year) drop the year, and codes 3, 5 and -1 keep the full
        // date.
        Date timestamp = parseDate(timeStr, "yyyy-MM-dd HH:mm");
        if (timestamp == null)
            return timeStr;
        int relation = getDayRelation(timestamp);
        if (relation == 0) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(timestamp);
        } else if (relation == 1) {
            return "今天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(timestamp);
        } else if (relation == 2 || relation == 4) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(timestamp);
        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(timestamp);
        }
    }

    /**
     * 根据时间字符串获取描述性日期，如昨天、今天、MM月dd日
     *
     * @param timeStr 时间字符串，格式yyyy-MM-dd HH:mm
     * @return 时间字符串
     */
    public static String getSimpleDateFormat(String timeStr) {
        // Uses the same classification as getDateFormat but returns only the date part. For
        // example, a date earlier this year gives 03月07日.
        Date timestamp = parseDate(timeStr, "yyyy-MM-dd HH:mm");
        if (timestamp == null)
            return timeStr;
        int relation = getDayRelation(timestamp);
        if (relation == 0) {
            return "昨天";
        } else if (relation == 1) {
            return "今天";
        } else if (relation == 2 || relation == 4) {
            SimpleDateFormat df1 = new SimpleDateFormat("MM", Locale.CHINA);
            SimpleDateFormat df2 = new SimpleDateFormat("dd", Locale.CHINA);
            return df1.format(timestamp) + "月" + df2.format(timestamp) + "日";
        } else {
            SimpleDateFormat df0 = new SimpleDateFormat("yyyy", Locale.CHINA);
            SimpleDateFormat df1 = new SimpleDateFormat("MM", Locale.CHINA);
            SimpleDateFormat df2 = new SimpleDateFormat("dd", Locale.CHINA);
            return df0.format(timestamp) + "年" + df1.format(timestamp) + "月" + df2.format(timestamp) + "日";
        }
    }

    /**
     * 判断日期与今天的关系
     *
     * @return 0昨天，1今天，2今年更早，4今年明天及以后，3往年，5以后年份，-1出错
     */
    public static int getDayRelation(Date date) {
        // curDate is cut to today's midnight by formatting and reparsing it. Every difference
        // below is that midnight minus date.
        Date curDate = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String s = df.format(curDate);
        //去掉时分秒
        try {
            curDate = df.parse(s);
        } catch (ParseException e) {
            return -1;
        }
        if (null == curDate) {
            return -1;
        }
        //判断是否是今年
        boolean isThisYear = isThisYear(date.getTime());
        // Yesterday counts even when it is in last year, as on January 1.
        if (isThisYear || (curDate.getTime() - date.getTime() > 0 && curDate.getTime() - date.getTime() <= 24 * 3600000)) {
            // Worked cases: yesterday 15:00 is 9 h before midnight, giving 0. Today 15:00 gives
            // −15 h and 1. Tomorrow 00:00 gives exactly −24 h and 4. Anything more than 24 h
            // before midnight gives 2.
            if (curDate.getTime() - date.getTime() > 0 && curDate.getTime() - date.getTime() <= 24 * 3600000) {
                return 0;
            } else if (curDate.getTime() - date.getTime() > 24 * 3600000) {
                return 2;
            } else if (curDate.getTime() - date.getTime() <= -24 * 3600000) {
                return 4;
            } else if (curDate.getTime() - date.getTime() <= 0) {
                return 1;
            } else {
                return -1;
            }
        } else {
            // In other years, past dates give 3 and future dates give 5.
            if (curDate.getTime() - date.getTime() > 0) {
                return 3;
            } else {
                return 5;
            }
        }

    }


    /**
     * 判断与当前的时间是否为年为单位的相同
     *
     * @param when 时间戳
     * @return true 如果与当前的时间是年为单位的相同，否则返回false
     */
    public static boolean isThisYear(long when) {
        // Compares the year of when with the current year in the device's time zone.
        return isThisTime(when, "yyyy");
    }

    /**
     * 根据指定的格式判断两个日期的时间是否相同
     *
     * @param when    指定的时间
     * @param pattern 时间格式
     * @return true 两个日期的时间相同，否则false
     */
    public static boolean isThisTime(long when, String pattern) {
        // Returns true when both instants format to the same text under pattern, so the pattern
        // sets the granularity. For example, yyyy-MM-dd tests for the same day.
        boolean isThisTime = false;
        Date date = new Date(when);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        String param = sdf.format(date);//参数时间
        String now = sdf.format(new Date());//当前时间
        if (param.equals(now)) {
            isThisTime = true;
        }
        return isThisTime;
    }

    /**
     * 解析日期
     *
     * @param oldDate 原日期字符串
     * @param formatString 传入的格式
     * @return Date
     */
    public static Date parseDate(String oldDate, String formatString){
        SimpleDateFormat df = new SimpleDateFormat(formatString, Locale.CHINA);
        Date date = null;
        try {
            // Returns null after printing the stack trace on ParseException. parse reads only from
            // the start of the text, so extra characters after the minutes still parse.
            date = df.parse(oldDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 时间戳转换成字符窜
     *
     * @param timeStamp 时间戳
     * @param format 传入格式
     * @return String
     */
    public static String timestampToString(String timeStamp, String format) {
        String timeStr = "";
        // Strings of 3 characters or fewer give "". Up to 10 characters are read as seconds and
        // multiplied by 1000, and longer strings are read as milliseconds. Non-numeric text throws
        // NumberFormatException, which is not caught here.
        if (timeStamp.length() > 3) {
            long time =
                    timeStamp.length() <= 10 ?
                            Long.parseLong(timeStamp) * 1000 : Long.parseLong(timeStamp);
            // 例如：cc_time=1291778220
            Timestamp ts = new Timestamp(time);
            DateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            try {
                timeStr = sdf.format(ts);
                System.out.println(timeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return timeStr;
    }
}
