/*
 * Binds SplashActivity's tv_des field to the view with that id, from the window's decor view by
 * default, and nulls it on unbind. A second unbind throws because target is already cleared.
 */
package com.zd.cstscrm.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zd.cstscrm.R;
import com.zd.cstscrm.views.ChangeTextViewSpace;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.tv_des = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tv_des'", ChangeTextViewSpace.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_des = null;
  }
}
