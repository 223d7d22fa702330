package com.zd.cstscrm.utils;

import android.util.Log;

/**
 * 日志工具。Writes at error level under one tag; a null message is logged as "null" rather than
 * throwing.
 */
public class LogUtils {

    private static final String TAG = "cstscrm";

    public static void wtf(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
