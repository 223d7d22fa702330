/*
 * Binds CarBrandActivity's five view fields to views found by id under a root view and clears them
 * again on unbind. The one-argument constructor uses the activity's window decor view as that
 * root. unbind may run only once.
 */
package com.zd.cstscrm.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.liaoinstan.springview.widget.SpringView;
import com.zd.cstscrm.R;
import com.zd.cstscrm.views.SidebarView;

public class CarBrandActivity_ViewBinding implements Unbinder {
    private CarBrandActivity target;

    public CarBrandActivity_ViewBinding(CarBrandActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CarBrandActivity_ViewBinding(CarBrandActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field when the id is missing or the view has
        // another type, so the layout must hold all five ids.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.spring_view = Utils.findRequiredViewAsType(source, R.id.spring_view, "field 'spring_view'", SpringView.class);
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
        target.textView_dialog = Utils.findRequiredViewAsType(source, R.id.textView_dialog, "field 'textView_dialog'", TextView.class);
        target.sidebarView = Utils.findRequiredViewAsType(source, R.id.sidebarView, "field 'sidebarView'", SidebarView.class);
    }

    @Override
    public void unbind() {
        CarBrandActivity target = this.target;
        // A second unbind throws, because target was nulled the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means the activity no longer holds the views after unbinding.
        target.titleBar = null;
        target.spring_view = null;
        target.recycler_view = null;
        target.textView_dialog = null;
        target.sidebarView = null;
    }
}
