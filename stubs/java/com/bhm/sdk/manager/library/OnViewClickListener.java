// Stand-in for the unserved bhm manager.library: OnViewClickListener, written from this app's calls.
package com.bhm.sdk.manager.library;

import android.view.View;

/** Clicks on a status view shown by StatusLayoutManager. */
public interface OnViewClickListener {
    void onClick(View v);
}
