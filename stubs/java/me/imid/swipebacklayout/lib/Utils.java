// Stand-in for the unserved SwipeBackLayout library: window translucency helper, written from this app's calls.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

public class Utils {
    /** Lets the activity below show through while this one slides away (public API from Android 11). */
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) activity.setTranslucent(true);
    }
}
