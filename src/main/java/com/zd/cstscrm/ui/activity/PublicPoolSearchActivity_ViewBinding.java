/*
 * Binds PublicPoolSearchActivity's annotated view fields from a root view and routes clicks on the
 * clear and cancel views to onViewClicked; unbind undoes both. The one-argument constructor uses
 * the window's decor view as the root. Every lookup is required, so a layout lacking one of these
 * ids fails while the binding is built. unbind works once: target is nulled first, so a second
 * call throws.
 */
package com.zd.cstscrm.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.liaoinstan.springview.widget.SpringView;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;

public class PublicPoolSearchActivity_ViewBinding implements Unbinder {
  private PublicPoolSearchActivity target;

  private View ivClearView;

  private View tvCancelView;

  public PublicPoolSearchActivity_ViewBinding(PublicPoolSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PublicPoolSearchActivity_ViewBinding(final PublicPoolSearchActivity target,
      View source) {
    this.target = target;

    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    View view;
    // The clear icon is both a field and a click source, so it is looked up once and then cast.
    // The cancel view is only a click source and gets no field.
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'iv_clear' and method 'onViewClicked'");
    target.iv_clear = Utils.castView(view, R.id.iv_clear, "field 'iv_clear'", ImageView.class);
    ivClearView = view;
    // The debouncing listener drops rapid repeat clicks before onViewClicked runs its own
    // anti-shake check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.spring_view = Utils.findRequiredViewAsType(source, R.id.spring_view, "field 'spring_view'", SpringView.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PublicPoolSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_search = null;
    target.iv_clear = null;
    target.spring_view = null;
    target.recycler_view = null;

    // Replacing the listeners drops the click handlers, which captured target, so the views no
    // longer hold the activity.
    ivClearView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    ivClearView = null;
    tvCancelView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    tvCancelView = null;
  }
}
