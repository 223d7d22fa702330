// Stand-in for the unserved TalkingData codeless SDK (activity lifecycle events, logged), written from this app's calls.
package com.tendcloud.dot;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Each dispatch call only writes an Android log line under the TalkingData tag, holding the event
 * name and the activity's class name; unlike the TalkingData SDK, no event is collected for
 * analytics.
 */
public class DotActivityLifeCycleManager {
    private static final DotActivityLifeCycleManager INSTANCE = new DotActivityLifeCycleManager();

    public static DotActivityLifeCycleManager getInstance() { return INSTANCE; }

    private void event(String name, Activity activity) {
        Log.i("TalkingData", name + " " + (activity == null ? null : activity.getClass().getName()));
    }

    public void dispatchActivityCreated(Activity activity, Bundle savedInstanceState) { event("activityCreated", activity); }
    public void dispatchActivityStarted(Activity activity) { event("activityStarted", activity); }
    public void dispatchActivityResumed(Activity activity) { event("activityResumed", activity); }
    public void dispatchActivityPaused(Activity activity) { event("activityPaused", activity); }
    public void dispatchActivityStopped(Activity activity) { event("activityStopped", activity); }
    public void dispatchActivityDestroyed(Activity activity) { event("activityDestroyed", activity); }
}
