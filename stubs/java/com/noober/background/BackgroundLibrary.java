// Stand-in for the unserved BackgroundLibrary: XML bl_* attribute hook, written from this app's calls.
package com.noober.background;

import android.content.Context;

public class BackgroundLibrary {
    /** The app's layouts carry no bl_* attributes, so there is nothing to install. */
    public static void inject(Context context) {
    }
}
