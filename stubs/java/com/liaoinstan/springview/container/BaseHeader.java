// Stand-in for the unserved SpringView library: base of custom pull-down headers, written from this app's calls.
package com.liaoinstan.springview.container;

import android.view.View;

import com.liaoinstan.springview.widget.SpringView;

public abstract class BaseHeader implements SpringView.DragHander {
    @Override public void onPreDrag(View rootView) { }
    @Override public void onDropAnim(View rootView, int dy) { }
    @Override public void onLimitDes(View rootView, boolean upORdown) { }
    @Override public void onStartAnim() { }
    @Override public void onFinishAnim() { }
}
