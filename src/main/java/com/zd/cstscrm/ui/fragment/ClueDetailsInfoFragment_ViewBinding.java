/*
 * Connects ClueDetailsInfoFragment to its inflated layout. The constructor looks up each view by
 * id, casts it to the field's type, and stores it on the fragment, and unbind clears them again.
 * The two buttons also get click listeners that forward to the fragment's onViewClicked. Their
 * views are kept so that unbind can replace those listeners. unbind can run only once, since a
 * second call finds target null and throws IllegalStateException.
 */
package com.zd.cstscrm.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.liaoinstan.springview.widget.SpringView;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;

public class ClueDetailsInfoFragment_ViewBinding implements Unbinder {
    private ClueDetailsInfoFragment target;
    /**
     * Held so that unbind can still reach the button after the fragment's fields have been
     * cleared.
     */
    private View btnLeftView;
    private View btnRightView;

    public ClueDetailsInfoFragment_ViewBinding(ClueDetailsInfoFragment target, View source) {
        this.target = target;

        View view;
        target.tv_weChat = Utils.findRequiredViewAsType(source, R.id.tv_weChat, "field 'tv_weChat'", TextView.class);
        target.tv_buy_city = Utils.findRequiredViewAsType(source, R.id.tv_buy_city, "field 'tv_buy_city'", TextView.class);
        target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
        target.tv_note = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tv_note'", TextView.class);
        target.tv_car = Utils.findRequiredViewAsType(source, R.id.tv_car, "field 'tv_car'", TextView.class);
        target.tv_source = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tv_source'", TextView.class);
        target.tv_update_time = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'tv_update_time'", TextView.class);
        target.spring_view = Utils.findRequiredViewAsType(source, R.id.spring_view, "field 'spring_view'", SpringView.class);
        target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
        // The button is first looked up as a plain view, so one reference serves both the typed
        // field and the listener.
        view = Utils.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onViewClicked'");
        target.btn_left = Utils.castView(view, R.id.btn_left, "field 'btn_left'", TextView.class);
        btnLeftView = view;
        // Both buttons forward to the same handler, which tells them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'onViewClicked'");
        target.btn_right = Utils.castView(view, R.id.btn_right, "field 'btn_right'", TextView.class);
        btnRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ClueDetailsInfoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_weChat = null;
        target.tv_buy_city = null;
        target.tv_address = null;
        target.tv_note = null;
        target.tv_car = null;
        target.tv_source = null;
        target.tv_update_time = null;
        target.spring_view = null;
        target.ll_bottom = null;
        target.btn_left = null;
        target.btn_right = null;

        // Each button's listener is replaced with whatever the helper returns for null, not set to
        // null directly.
        btnLeftView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
        btnLeftView = null;
        btnRightView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
        btnRightView = null;
    }
}
