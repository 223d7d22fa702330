/*
 * Wires LoginActivity's views and click handlers from a root view and releases them again. The
 * constructor looks up each required view by id and stores it in the activity's fields. It
 * attaches debouncing click listeners to the login button and the show-password row, both calling
 * the activity's onViewClicked, and keeps those two views so unbind can detach their listeners.
 * unbind may run only once; after it the activity's fields are null.
 */
package com.zd.cstscrm.ui.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View btnLoginView;

  private View llLoginShowPwdView;

  /**
   * Uses the window's decor view as the root, so the content view must already be set or the
   * required lookups below fail.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the field and method in its message,
    // when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onViewClicked'");
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", Button.class);
    // Kept so unbind can replace the listener that holds the activity.
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.et_login_mobile, "field 'mEtMobile'", AutoCompleteTextView.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_login__password, "field 'mEtPassword'", EditText.class);
    target.mIvShowPwd = Utils.findRequiredViewAsType(source, R.id.iv_login_show_pwd, "field 'mIvShowPwd'", ImageView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.ll_login_content, "field 'mContent'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_login_scrollView, "field 'mScrollView'", NestedScrollView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    // This row is only clicked and is not stored in the activity, so only the binding keeps a
    // reference to it.
    view = Utils.findRequiredView(source, R.id.ll_login_show_pwd, "method 'onViewClicked'");
    llLoginShowPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_login = null;
    target.mEtMobile = null;
    target.mEtPassword = null;
    target.mIvShowPwd = null;
    target.mContent = null;
    target.mScrollView = null;
    target.tv_name = null;

    // Replacing the listener drops the anonymous listener that captured the activity.
    btnLoginView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    btnLoginView = null;
    llLoginShowPwdView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    llLoginShowPwdView = null;
  }
}
