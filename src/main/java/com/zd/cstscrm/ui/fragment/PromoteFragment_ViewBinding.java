/*
 * Connects PromoteFragment to its inflated layout. The constructor looks up each required view by
 * id and assigns the eleven view fields. It then attaches a debouncing click listener to each of
 * the ten clickable views, which forwards the click to onViewClicked, and keeps a reference to
 * each of those views. unbind clears the fragment's view fields and swaps out the listeners on the
 * kept views, and it can run only once per binding.
 */
package com.zd.cstscrm.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.liaoinstan.springview.widget.SpringView;
import com.tendcloud.dot.DotOnclickListener;
import com.youth.banner.Banner;
import com.zd.cstscrm.R;

public class PromoteFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null value is what marks the binding as already cleared.
   */
  private PromoteFragment target;

  /**
   * The clickable views are kept here only so that unbind can replace their listeners and then
   * drop them.
   */
  private View llCarLibraryView;

  private View llCardInfoView;

  private View llMainPostersView;

  private View llMainTextImageView;

  private View llMakeCarItselfView;

  private View llMakePostersItselfView;

  private View llMakeTextImageItselfView;

  private View tvActivityCenterMoreView;

  private View tvPromoteTaskMoreView;

  private View tvTicketCenterMoreView;

  /**
   * findRequiredViewAsType fails if the id is missing from source or the view has another type,
   * and the quoted field name is used in that error message.
   */
  public PromoteFragment_ViewBinding(final PromoteFragment target, View source) {
    this.target = target;

    View view;
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_role_name = Utils.findRequiredViewAsType(source, R.id.tv_role_name, "field 'tv_role_name'", TextView.class);
    target.tv_organization = Utils.findRequiredViewAsType(source, R.id.tv_organization, "field 'tv_organization'", TextView.class);
    target.banner_promote_task = Utils.findRequiredViewAsType(source, R.id.banner_promote_task, "field 'banner_promote_task'", Banner.class);
    target.banner_promote_activity = Utils.findRequiredViewAsType(source, R.id.banner_promote_activity, "field 'banner_promote_activity'", Banner.class);
    target.rv_ticket = Utils.findRequiredViewAsType(source, R.id.rv_ticket, "field 'rv_ticket'", RecyclerView.class);
    target.spring_view = Utils.findRequiredViewAsType(source, R.id.spring_view, "field 'spring_view'", SpringView.class);
    target.ll_no_task = Utils.findRequiredViewAsType(source, R.id.ll_no_task, "field 'll_no_task'", LinearLayout.class);
    target.ll_no_activity = Utils.findRequiredViewAsType(source, R.id.ll_no_activity, "field 'll_no_activity'", LinearLayout.class);
    target.ll_no_ticket = Utils.findRequiredViewAsType(source, R.id.ll_no_ticket, "field 'll_no_ticket'", LinearLayout.class);
    // Each of these views must exist in the layout. The description names onViewClicked for the
    // error message if it does not.
    view = Utils.findRequiredView(source, R.id.ll_car_library, "method 'onViewClicked'");
    llCarLibraryView = view;
    // The debouncing listener filters out rapid repeat clicks before forwarding to onViewClicked,
    // which applies its own check as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener uses the final constructor parameter rather than this.target, so it still
        // reaches the fragment after unbind unless unbind replaces it.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_main_posters, "method 'onViewClicked'");
    llMainPostersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_main_text_image, "method 'onViewClicked'");
    llMainTextImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_make_posters_itself, "method 'onViewClicked'");
    llMakePostersItselfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_make_text_image_itself, "method 'onViewClicked'");
    llMakeTextImageItselfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_make_car_itself, "method 'onViewClicked'");
    llMakeCarItselfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_promote_task_more, "method 'onViewClicked'");
    tvPromoteTaskMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_activity_center_more, "method 'onViewClicked'");
    tvActivityCenterMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ticket_center_more, "method 'onViewClicked'");
    tvTicketCenterMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_card_info, "method 'onViewClicked'");
    llCardInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading into a local and then nulling the field makes a second call fail with
    // IllegalStateException instead of clearing twice.
    PromoteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields means it no longer holds views from the layout once
    // bindings are cleared.
    target.iv_head = null;
    target.tv_name = null;
    target.tv_role_name = null;
    target.tv_organization = null;
    target.banner_promote_task = null;
    target.banner_promote_activity = null;
    target.rv_ticket = null;
    target.spring_view = null;
    target.ll_no_task = null;
    target.ll_no_activity = null;
    target.ll_no_ticket = null;

    // Replaces each debouncing listener, which holds the fragment, with the listener returned by
    // getDotOnclickListener(null), then drops the view reference.
    llCarLibraryView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llCarLibraryView = null;
    llMainPostersView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llMainPostersView = null;
    llMainTextImageView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llMainTextImageView = null;
    llMakePostersItselfView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llMakePostersItselfView = null;
    llMakeTextImageItselfView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llMakeTextImageItselfView = null;
    llMakeCarItselfView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llMakeCarItselfView = null;
    tvPromoteTaskMoreView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    tvPromoteTaskMoreView = null;
    tvActivityCenterMoreView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    tvActivityCenterMoreView = null;
    tvTicketCenterMoreView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    tvTicketCenterMoreView = null;
    llCardInfoView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llCardInfoView = null;
  }
}
