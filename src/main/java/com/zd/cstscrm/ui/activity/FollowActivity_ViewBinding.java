/*
 * Wires FollowActivity's views and click handlers. The constructor looks up each required view in
 * the given source, stores it in the activity's fields, and routes clicks on ll_car and btn_save
 * to onViewClicked through debouncing listeners. unbind undoes this once, clearing the fields and
 * replacing both click listeners.
 */
package com.zd.cstscrm.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;

public class FollowActivity_ViewBinding implements Unbinder {
  private FollowActivity target;

  private View llCarView;

  private View btnSaveView;

  /**
   * Uses the window's decor view as the source, so the content view must already be set or the
   * required lookups fail.
   */
  public FollowActivity_ViewBinding(FollowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FollowActivity_ViewBinding(FollowActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.tv_car = Utils.findRequiredViewAsType(source, R.id.tv_car, "field 'tv_car'", TextView.class);
    target.tv_car_tips = Utils.findRequiredViewAsType(source, R.id.tv_car_tips, "field 'tv_car_tips'", TextView.class);
    target.et_remark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'et_remark'", EditText.class);
    // Both clickable views forward to the same onViewClicked, which tells them apart by view id;
    // both references are kept so unbind can detach them.
    view = Utils.findRequiredView(source, R.id.ll_car, "method 'onViewClicked'");
    llCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FollowActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recycler_view = null;
    target.tv_car = null;
    target.tv_car_tips = null;
    target.et_remark = null;

    // Replacing each listener means the views no longer hold the anonymous listeners that
    // reference the activity.
    llCarView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llCarView = null;
    btnSaveView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    btnSaveView = null;
  }
}
