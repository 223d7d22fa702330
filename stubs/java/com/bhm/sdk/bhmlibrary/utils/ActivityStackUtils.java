// Stand-in for the unserved bhm bhmlibrary: ActivityStackUtils, written from this app's calls.
package com.bhm.sdk.bhmlibrary.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/** The app's open activities, newest last. */
public class ActivityStackUtils {
    private static final Stack<Activity> STACK = new Stack<>();

    public static void addActivity(Activity activity) {
        if (activity != null && !STACK.contains(activity)) STACK.add(activity);
    }

    public static Stack<Activity> getActivityStack() {
        return STACK;
    }

    public static Activity currentActivity() {
        return STACK.isEmpty() ? null : STACK.lastElement();
    }

    public static void finishAllActivity() {
        for (Activity a : new ArrayList<>(STACK)) if (!a.isFinishing()) a.finish();
        STACK.clear();
    }

    /** True when no process of this app is in the foreground. */
    public static boolean isAPPBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo p : processes)
            if (context.getPackageName().equals(p.processName))
                return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        return true;
    }
}
