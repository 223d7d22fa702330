/*
 * Looks up MainActivity's pager and bottom bar in a root view, or in the window decor view when
 * none is given, and stores them in the activity's fields. unbind clears both fields and may run
 * only once; a second call throws IllegalStateException.
 */
package com.zd.cstscrm.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zd.cstscrm.R;
import com.zd.cstscrm.views.BottomBarView;
import com.zd.cstscrm.views.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // If either id is missing from the layout, the lookup throws.
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", NoScrollViewPager.class);
    target.bottomBarView = Utils.findRequiredViewAsType(source, R.id.bottomBarView, "field 'bottomBarView'", BottomBarView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_pager = null;
    target.bottomBarView = null;
  }
}
