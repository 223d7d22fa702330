/*
 * Connects UpdateUserInfoActivity's annotated fields and its click handler to the views of its
 * layout. The constructor looks up each required view by id and assigns it to the activity field,
 * then sets a debouncing click listener on six rows that forwards every tap to onViewClicked.
 * unbind clears the activity fields, takes the listeners off those rows, and may be called only
 * once.
 */
package com.zd.cstscrm.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;

public class UpdateUserInfoActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which is how a second unbind call is detected.
     */
    private UpdateUserInfoActivity target;

    /**
     * Kept only so that unbind can remove their click listeners.
     */
    private View llHead;
    private View llPosition;
    private View llSex;
    private View btnSave;
    private View llIntroduction;
    private View llLabel;

    /**
     * Uses the window's decor view as the root, so the activity's content view must already be
     * set.
     */
    public UpdateUserInfoActivity_ViewBinding(UpdateUserInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup fails if its id is missing or the view has the wrong type; the string names the
     * field or method for that error message.
     */
    public UpdateUserInfoActivity_ViewBinding(UpdateUserInfoActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.tv_position = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tv_position'", TextView.class);
        target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
        target.iv_headImage = Utils.findRequiredViewAsType(source, R.id.iv_headImage, "field 'iv_headImage'", ImageView.class);
        target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
        target.et_weChat = Utils.findRequiredViewAsType(source, R.id.et_weChat, "field 'et_weChat'", EditText.class);
        target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
        target.tv_introduction = Utils.findRequiredViewAsType(source, R.id.tv_introduction, "field 'tv_introduction'", TextView.class);
        target.tv_label = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tv_label'", TextView.class);

        View view;
        // Each of the six rows gets its own listener; all of them call the same onViewClicked,
        // which switches on the view id.
        view = Utils.findRequiredView(source, R.id.ll_head, "method 'onViewClicked'");
        llHead = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_position, "method 'onViewClicked'");
        llPosition = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_sex, "method 'onViewClicked'");
        llSex = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
        btnSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_introduction, "method 'onViewClicked'");
        llIntroduction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_label, "method 'onViewClicked'");
        llLabel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        UpdateUserInfoActivity target = this.target;
        // Calling unbind twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.tv_position = null;
        target.tv_sex = null;
        target.iv_headImage = null;
        target.et_name = null;
        target.et_phone = null;
        target.et_weChat = null;
        target.et_email = null;
        target.tv_introduction = null;
        target.tv_label = null;

        // Each row's listener is swapped for a wrapper built from null, so a tap after unbinding
        // does not call back into the activity.
        llHead.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
        llHead = null;
        llPosition.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
        llPosition = null;
        llSex.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
        llSex = null;
        btnSave.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
        btnSave = null;
        llIntroduction.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
        llIntroduction = null;
        llLabel.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
        llLabel = null;
    }
}
