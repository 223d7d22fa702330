/*
 * Connects VerificationCameraActivity's background frame, scan image and preview surface to its
 * layout and forwards taps on the close button to onViewClicked through a debouncing listener.
 * unbind clears those fields and the listener and throws if called a second time.
 */
package com.zd.cstscrm.ui.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;

public class VerificationCameraActivity_ViewBinding implements Unbinder {
    private VerificationCameraActivity target;

    private View ivClose;

    public VerificationCameraActivity_ViewBinding(VerificationCameraActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public VerificationCameraActivity_ViewBinding(VerificationCameraActivity target, View source) {
        this.target = target;

        target.rl_background = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'rl_background'", FrameLayout.class);
        target.iv_scan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'iv_scan'", ImageView.class);
        // The layout id preview_view is assigned to the field named surfaceView.
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'surfaceView'", SurfaceView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        ivClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        VerificationCameraActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_background = null;
        target.iv_scan = null;
        target.surfaceView = null;

        // The close button's listener becomes a wrapper built from null, so later taps no longer
        // reach the activity.
        ivClose.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
        ivClose = null;
    }
}
