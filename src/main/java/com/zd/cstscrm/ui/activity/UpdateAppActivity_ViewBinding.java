/*
 * Binds the seven annotated view fields of UpdateAppActivity from a root view, by default the
 * window's decor view, and nulls them again on unbind. Every lookup is required, so a layout
 * missing any of these ids fails while the binding is built. No click listeners are attached here,
 * because UpdateAppActivity sets its own in initListener.
 */
package com.zd.cstscrm.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.zd.cstscrm.R;

public class UpdateAppActivity_ViewBinding implements Unbinder {
  private UpdateAppActivity target;

  public UpdateAppActivity_ViewBinding(UpdateAppActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdateAppActivity_ViewBinding(UpdateAppActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.tv_new_tips = Utils.findRequiredViewAsType(source, R.id.tv_new_tips, "field 'tv_new_tips'", TextView.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    target.btn_check = Utils.findRequiredViewAsType(source, R.id.btn_check, "field 'btn_check'", Button.class);
    target.tv_privacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'tv_privacy'", TextView.class);
    target.tv_service = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tv_service'", TextView.class);
  }

  @Override
  public void unbind() {
    UpdateAppActivity target = this.target;
    // target is cleared before the fields, so calling unbind a second time throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.iv_icon = null;
    target.tv_new_tips = null;
    target.tv_info = null;
    target.btn_check = null;
    target.tv_privacy = null;
    target.tv_service = null;
  }
}
