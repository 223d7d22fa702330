// Stand-in for the unserved bhm bhmlibrary: DisplayUtil, written from this app's calls.
package com.bhm.sdk.bhmlibrary.utils;

import android.content.Context;

public class DisplayUtil {
    public static float px2sp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
