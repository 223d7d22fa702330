// Stand-in for the unserved TalkingData SDK (TCAgent): after init, records page starts/ends and log-ins as log lines, written from this app's calls.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    static final String TAG = "TalkingData";
    private static boolean initialised;

    public static void init(Context context, String appId, String channel) {
        initialised = true;
        Log.i(TAG, "init appId=" + appId + " channel=" + channel);
    }

    public static void onPageStart(Context context, String page) {
        if (initialised) Log.i(TAG, "pageStart " + page);
    }

    public static void onPageEnd(Context context, String page) {
        if (initialised) Log.i(TAG, "pageEnd " + page);
    }

    public static void onLogin(String accountId, TDAccount.AccountType type, String name) {
        if (initialised) Log.i(TAG, "login " + accountId + " " + type + " " + name);
    }
}
