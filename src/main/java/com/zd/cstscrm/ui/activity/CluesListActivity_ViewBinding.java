/*
 * Connects CluesListActivity's @BindView fields and its @OnClick method to views found under a
 * root view. The one-argument constructor uses the window's decor view as that root. The
 * two-argument one looks up each id, casts it to the field's type, and stores the two clickable
 * views. ll_filtrate and tv_check both send clicks through DebouncingOnClickListener to
 * onViewClicked, which switches on the clicked view's id. unbind clears all of this and throws if
 * called a second time.
 */
package com.zd.cstscrm.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.liaoinstan.springview.widget.SpringView;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;

public class CluesListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private CluesListActivity target;

  /**
   * Held only so unbind can replace these views' click listeners.
   */
  private View llFiltrateView;
  private View tvCheckView;

  public CluesListActivity_ViewBinding(CluesListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CluesListActivity_ViewBinding(final CluesListActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the constructor throw, with the quoted text
    // naming the field or method involved.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_filtrate, "field 'll_filtrate' and method 'onViewClicked'");
    target.ll_filtrate = Utils.castView(view, R.id.ll_filtrate, "field 'll_filtrate'", LinearLayout.class);
    llFiltrateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ll_filtrate_third = Utils.findRequiredViewAsType(source, R.id.ll_filtrate_third, "field 'll_filtrate_third'", LinearLayout.class);
    target.ll_over_due = Utils.findRequiredViewAsType(source, R.id.ll_over_due, "field 'll_over_due'", LinearLayout.class);
    target.tv_over_due = Utils.findRequiredViewAsType(source, R.id.tv_over_due, "field 'tv_over_due'", TextView.class);
    target.spring_view = Utils.findRequiredViewAsType(source, R.id.spring_view, "field 'spring_view'", SpringView.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.tv_source = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tv_source'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.tv_phase = Utils.findRequiredViewAsType(source, R.id.tv_phase, "field 'tv_phase'", TextView.class);
    // tv_check has no field; it is looked up only to receive clicks.
    view = Utils.findRequiredView(source, R.id.tv_check, "method 'onViewClicked'");
    tvCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    CluesListActivity target = this.target;
    // A second call to unbind fails here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.ll_filtrate = null;
    target.ll_filtrate_third = null;
    target.ll_over_due = null;
    target.tv_over_due = null;
    target.spring_view = null;
    target.recycler_view = null;
    target.tv_source = null;
    target.tv_status = null;
    target.tv_phase = null;

    // The two click listeners are replaced with DotOnclickListener.getDotOnclickListener(null)
    // before the view references are dropped, so these views no longer call into onViewClicked.
    llFiltrateView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llFiltrateView = null;
    tvCheckView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    tvCheckView = null;
  }
}
