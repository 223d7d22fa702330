/*
 * Connects ClueDetailsFollowFragment to its layout. The constructor finds the spring view and the
 * list by id, casts each one, and stores them on the fragment, and unbind clears both.
 */
package com.zd.cstscrm.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.liaoinstan.springview.widget.SpringView;
import com.zd.cstscrm.R;

public class ClueDetailsFollowFragment_ViewBinding implements Unbinder {
    private ClueDetailsFollowFragment target;

    public ClueDetailsFollowFragment_ViewBinding(ClueDetailsFollowFragment target, View source) {
        this.target = target;

        target.spring_view = Utils.findRequiredViewAsType(source, R.id.spring_view, "field 'spring_view'", SpringView.class);
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ClueDetailsFollowFragment target = this.target;
        // unbind works only once: target is nulled at its first call, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spring_view = null;
        target.recycler_view = null;
    }
}
