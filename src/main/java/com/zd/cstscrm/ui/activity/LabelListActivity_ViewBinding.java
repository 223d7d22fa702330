/*
 * Connects the three views of the label list screen to the activity's fields and clears them
 * again. Each view is looked up by id under the root view and cast to its field type;
 * ButterKnife's required lookup throws if a view is missing or has the wrong type. `unbind` may be
 * called only once.
 */
package com.zd.cstscrm.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.liaoinstan.springview.widget.SpringView;
import com.zd.cstscrm.R;

public class LabelListActivity_ViewBinding implements Unbinder {
  private LabelListActivity target;

  public LabelListActivity_ViewBinding(LabelListActivity target) {
    // With no root view given, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LabelListActivity_ViewBinding(LabelListActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.spring_view = Utils.findRequiredViewAsType(source, R.id.spring_view, "field 'spring_view'", SpringView.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LabelListActivity target = this.target;
    // A second `unbind` throws, because `target` was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.spring_view = null;
    target.recycler_view = null;
  }
}
