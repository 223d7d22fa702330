/*
 * Binds CarModelsActivity's four view fields by id under a root view, by default the window decor
 * view, and nulls them on unbind, which may run only once.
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

public class CarModelsActivity_ViewBinding implements Unbinder {
    private CarModelsActivity target;

    public CarModelsActivity_ViewBinding(CarModelsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CarModelsActivity_ViewBinding(CarModelsActivity target, View source) {
        this.target = target;

        // Each lookup throws with the field name when the id is missing or the view has another
        // type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.spring_view = Utils.findRequiredViewAsType(source, R.id.spring_view, "field 'spring_view'", SpringView.class);
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
        target.tv_check = Utils.findRequiredViewAsType(source, R.id.tv_check, "field 'tv_check'", TextView.class);
    }

    @Override
    public void unbind() {
        CarModelsActivity target = this.target;
        // Calling unbind a second time throws, since target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to the views.
        target.titleBar = null;
        target.spring_view = null;
        target.recycler_view = null;
        target.tv_check = null;
    }
}
