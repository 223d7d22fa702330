/*
 * Connects ChatRoomActivity's annotated view fields and its onViewClicked handler to views in the
 * given root. The constructor must run after the layout is set, because each lookup is required.
 * unbind releases those references and replaces the click listeners.
 */
package com.zd.cstscrm.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.liaoinstan.springview.widget.SpringView;
import com.tendcloud.dot.DotOnclickListener;
import com.youth.banner.Banner;
import com.zd.cstscrm.R;

/**
 * Holds the target and the four clickable views, so unbind can detach their listeners later.
 */
public class ChatRoomActivity_ViewBinding implements Unbinder {
  private ChatRoomActivity target;

  private View llClueView;

  private View llCallView;

  private View tvSendView;

  private View ivFaceView;

  public ChatRoomActivity_ViewBinding(ChatRoomActivity target) {
    // Uses the window's decor view as the root, so the views are searched across the activity's
    // whole layout.
    this(target, target.getWindow().getDecorView());
  }

  public ChatRoomActivity_ViewBinding(final ChatRoomActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.spring_view = Utils.findRequiredViewAsType(source, R.id.spring_view, "field 'spring_view'", SpringView.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_clue, "method 'onViewClicked'");
    llClueView = view;
    // Each of the four views routes its clicks through a debouncing listener to the shared
    // onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_call, "method 'onViewClicked'");
    llCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send, "method 'onViewClicked'");
    tvSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_face, "method 'onViewClicked'");
    ivFaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatRoomActivity target = this.target;
    // A second call fails, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.et_content = null;
    target.spring_view = null;
    target.recycler_view = null;
    target.banner = null;
    target.ll_top = null;

    // Each clickable view gets the listener returned by
    // DotOnclickListener.getDotOnclickListener(null) in place of the one that called into the
    // activity, and the view reference is then dropped.
    llClueView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llClueView = null;
    llCallView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llCallView = null;
    tvSendView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    tvSendView = null;
    ivFaceView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    ivFaceView = null;
  }
}
