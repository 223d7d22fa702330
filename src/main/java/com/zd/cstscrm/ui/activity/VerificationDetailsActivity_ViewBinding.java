/*
 * Binds the five views of VerificationDetailsActivity. The constructor looks up each id in a root
 * view and assigns the result to the activity's field, failing when a view is missing or has the
 * wrong type. unbind clears the fields and may run only once.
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

public class VerificationDetailsActivity_ViewBinding implements Unbinder {
    private VerificationDetailsActivity target;

    public VerificationDetailsActivity_ViewBinding(VerificationDetailsActivity target) {
        // With no root given, the lookup searches the activity window's decor view, which covers
        // the whole inflated layout.
        this(target, target.getWindow().getDecorView());
    }

    public VerificationDetailsActivity_ViewBinding(VerificationDetailsActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
        target.tv_error_tips = Utils.findRequiredViewAsType(source, R.id.tv_error_tips, "field 'tv_error_tips'", TextView.class);
        target.tv_error_msg = Utils.findRequiredViewAsType(source, R.id.tv_error_msg, "field 'tv_error_msg'", TextView.class);
        target.btn_result = Utils.findRequiredViewAsType(source, R.id.btn_result, "field 'btn_result'", Button.class);
    }

    @Override
    public void unbind() {
        VerificationDetailsActivity target = this.target;
        // The target is cleared before the fields, so a second unbind call throws instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.iv_image = null;
        target.tv_error_tips = null;
        target.tv_error_msg = null;
        target.btn_result = null;
    }
}
