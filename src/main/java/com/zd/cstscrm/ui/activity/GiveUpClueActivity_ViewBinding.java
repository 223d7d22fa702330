/*
 * Wires GiveUpClueActivity's views. The constructor finds the title bar, list, remark field and
 * remark row in the source, stores them in the activity's fields, and sends btn_save clicks
 * through a debouncing listener to onViewClicked. unbind may run only once; it clears those fields
 * and replaces the save button's listener.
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
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;

public class GiveUpClueActivity_ViewBinding implements Unbinder {
  private GiveUpClueActivity target;

  private View btnSaveView;

  /**
   * Binds against the window's decor view, so the content view must already be set or the required
   * lookups fail.
   */
  public GiveUpClueActivity_ViewBinding(GiveUpClueActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GiveUpClueActivity_ViewBinding(GiveUpClueActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.et_remark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'et_remark'", EditText.class);
    target.ll_remark = Utils.findRequiredViewAsType(source, R.id.ll_remark, "field 'll_remark'", LinearLayout.class);
    // btnSaveView is kept so that unbind can detach its listener.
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
    GiveUpClueActivity target = this.target;
    // Throws on a second unbind, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recycler_view = null;
    target.et_remark = null;
    target.ll_remark = null;

    btnSaveView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    btnSaveView = null;
  }
}
