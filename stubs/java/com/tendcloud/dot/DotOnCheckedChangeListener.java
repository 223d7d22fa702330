// Stand-in for the unserved TalkingData codeless SDK (checked-change wrapper): hands back the given listener, written from this app's calls.
package com.tendcloud.dot;

import android.widget.CompoundButton;

public class DotOnCheckedChangeListener {
    public static CompoundButton.OnCheckedChangeListener getOnCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        return listener;
    }
}
