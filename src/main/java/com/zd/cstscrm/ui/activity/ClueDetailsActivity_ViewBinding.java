/*
 * Binds each @BindView field of ClueDetailsActivity to the view with its id, and unbind sets all
 * of them back to null.
 */
package com.zd.cstscrm.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.zd.cstscrm.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ClueDetailsActivity_ViewBinding implements Unbinder {
  private ClueDetailsActivity target;

  @UiThread
  public ClueDetailsActivity_ViewBinding(ClueDetailsActivity target) {
    // Without a given root view, lookups search the activity window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClueDetailsActivity_ViewBinding(ClueDetailsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if an id is missing or its view has another type. The field
    // string names the field in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.iv_sex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'iv_sex'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_label, "field 'recyclerView'", RecyclerView.class);
    target.iv_call = Utils.findRequiredViewAsType(source, R.id.iv_call, "field 'iv_call'", ImageView.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClueDetailsActivity target = this.target;
    // A second unbind throws because the first one nulled target. Clearing target before the
    // fields keeps that check working.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is nulled here, so the activity no longer holds its
    // views.
    target.titleBar = null;
    target.iv_head = null;
    target.tv_name = null;
    target.tv_phone = null;
    target.iv_sex = null;
    target.recyclerView = null;
    target.iv_call = null;
    target.view_pager = null;
    target.magicIndicator = null;
  }
}
