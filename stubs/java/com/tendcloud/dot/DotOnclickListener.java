// Stand-in for the unserved TalkingData codeless SDK (click wrapper): hands back the given listener, written from this app's calls.
package com.tendcloud.dot;

import android.view.View;

public class DotOnclickListener {
    public static View.OnClickListener getDotOnclickListener(View.OnClickListener listener) {
        return listener;
    }
}
