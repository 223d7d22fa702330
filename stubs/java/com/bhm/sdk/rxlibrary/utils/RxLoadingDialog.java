// Stand-in for the unserved bhm rxlibrary: RxLoadingDialog, written from this app's calls.
package com.bhm.sdk.rxlibrary.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;

/** One loading dialog (a spinner) shown over the builder's activity. */
public class RxLoadingDialog {
    private static RxLoadingDialog defaultDialog;
    private Dialog dialog;

    public static synchronized RxLoadingDialog getDefaultDialog() {
        if (defaultDialog == null) defaultDialog = new RxLoadingDialog();
        return defaultDialog;
    }

    public void showLoading(RxBuilder builder) {
        Activity activity = builder.getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) return;
        cancelLoading(null);
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(new ProgressBar(activity));
        if (d.getWindow() != null) d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setOwnerActivity(activity);
        d.setCancelable(builder.isCancelable());
        d.setCanceledOnTouchOutside(false);
        d.setOnCancelListener(x -> {
            if (builder.isDismissInterrupt()) builder.cancelRequests();
        });
        dialog = d;
        d.show();
    }

    /** Dismisses the dialog if it belongs to activity (any activity when null). */
    public void cancelLoading(Activity activity) {
        Dialog d = dialog;
        if (d == null || (activity != null && d.getOwnerActivity() != activity)) return;
        dialog = null;
        try {
            if (d.isShowing()) d.dismiss();
        } catch (RuntimeException ignored) {
            // window already gone with its activity
        }
    }
}
