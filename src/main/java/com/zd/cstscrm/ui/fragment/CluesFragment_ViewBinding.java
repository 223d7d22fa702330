/*
 * Connects a CluesFragment to its layout: the constructor finds spring_view and recycler_view by
 * id in the source view and assigns them to the fragment's fields, throwing if either is missing
 * or of the wrong type. unbind nulls those fields and the stored fragment.
 */
package com.zd.cstscrm.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.liaoinstan.springview.widget.SpringView;
import com.zd.cstscrm.R;

public class CluesFragment_ViewBinding  implements Unbinder {
    private CluesFragment target;

    public CluesFragment_ViewBinding(CluesFragment target, View source) {
        this.target = target;

        target.spring_view = Utils.findRequiredViewAsType(source, R.id.spring_view, "field 'spring_view'", SpringView.class);
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);

    }

    @Override
    public void unbind() {
        CluesFragment target = this.target;
        // Unbinding twice throws, since the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.spring_view = null;
        target.recycler_view = null;

    }
}
