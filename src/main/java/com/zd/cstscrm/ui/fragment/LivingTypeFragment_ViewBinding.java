/*
 * Binds recycler_view of LivingTypeFragment from its root view and throws if the id is missing or
 * is not a RecyclerView. unbind clears the field once; a second call throws IllegalStateException
 * because the target is already null.
 */
package com.zd.cstscrm.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zd.cstscrm.R;

public class LivingTypeFragment_ViewBinding implements Unbinder {
    private LivingTypeFragment target;

    public LivingTypeFragment_ViewBinding(LivingTypeFragment target, View source) {
        this.target = target;
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LivingTypeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.recycler_view = null;
    }
}
