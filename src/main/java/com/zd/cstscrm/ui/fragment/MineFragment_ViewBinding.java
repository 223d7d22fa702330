/*
 * Binds a MineFragment's views from an inflated layout and routes clicks on seven views to its
 * onViewClicked. The constructor looks up seven views by id and assigns them into the fragment's
 * fields. It attaches a debouncing listener to tv_exit and to six row views, and keeps each
 * clickable view in a field of its own. unbind clears the fragment's fields and replaces those
 * listeners, and it may run only once.
 */
package com.zd.cstscrm.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.views.SelectableRoundedImageView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the binding as already released.
   */
  private MineFragment target;

  /**
   * Holds the same view as target.tv_exit. It is kept here because unbind nulls the fragment's
   * field before it replaces the listener.
   */
  private View tvExit;

  private View llInfo;

  private View llPromote;

  private View llResults;

  private View llShare;

  private View llVersion;

  private View llClear;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    View view;
    // tv_exit is both a bound field and a click target, so it is found once as a plain View. That
    // view is cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_exit, "field 'tv_exit' and method 'onViewClicked'");
    target.tv_exit = Utils.castView(view, R.id.tv_exit, "field 'tv_exit'", TextView.class);
    tvExit = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onViewClicked, which
    // also runs its own AntiShakeUtils check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.loginAccount = Utils.findRequiredViewAsType(source, R.id.loginAccount, "field 'loginAccount'", TextView.class);
    target.tvStore = Utils.findRequiredViewAsType(source, R.id.tvStore, "field 'tvStore'", TextView.class);
    target.iv_headImage = Utils.findRequiredViewAsType(source, R.id.iv_headImage, "field 'iv_headImage'", SelectableRoundedImageView.class);
    target.iv_version_red = Utils.findRequiredViewAsType(source, R.id.iv_version_red, "field 'iv_version_red'", ImageView.class);
    target.tv_cache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tv_cache'", TextView.class);
    // The six row views have no fields in the fragment. Their only link to it is this listener,
    // which calls the same onViewClicked that switches on the view id.
    view = Utils.findRequiredView(source, R.id.ll_info, "method 'onViewClicked'");
    llInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_promote, "method 'onViewClicked'");
    llPromote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_results, "method 'onViewClicked'");
    llResults = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share, "method 'onViewClicked'");
    llShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_version, "method 'onViewClicked'");
    llVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clear, "method 'onViewClicked'");
    llClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // Throws on a second call, because the first call already set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.tv_exit = null;
    target.loginAccount = null;
    target.tvStore = null;
    target.iv_headImage = null;
    target.iv_version_red = null;
    target.tv_cache = null;

    // Each stored view gets the listener that getDotOnclickListener returns for null, in place of
    // the one that captured target. The view field is then cleared.
    tvExit.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    tvExit = null;
    llInfo.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llInfo = null;
    llPromote.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llPromote = null;
    llResults.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llResults = null;
    llShare.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llShare = null;
    llVersion.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llVersion = null;
    llClear.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llClear = null;

  }
}
