/*
 * A fluent builder over one shared static Dialog and one singleton instance. Calls must follow a
 * fixed order. with(context) creates the dialog only when none exists, and initContentView shows
 * it and sets its layout. The title, content and button setters then find views in that window,
 * and build() shows the dialog if it is not already showing. Every dismiss path set up by this
 * class clears the static dialog, so the next with() builds a new one from the context passed
 * then. Buttons dismiss the dialog before calling their listener, and left and right report false
 * and true to onRetry.
 */
package com.zd.cstscrm.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.interfaces.OnRetryListener;

public class BaseAlertDialog {

    /**
     * Static state is shared by every caller. While a dialog exists, the context passed to a later
     * with() is ignored.
     */
    private static BaseAlertDialog instance;
    /**
     * Assigned only in initContentView, so every setter that looks up views needs initContentView
     * to have run first.
     */
    private Window window;
    private static Dialog dialog;

    public BaseAlertDialog() {
    }

    public static BaseAlertDialog with(Context context) {
        if (instance == null) {
            instance = new BaseAlertDialog();
        }
        if (dialog == null) {
            dialog = new Dialog(context, R.style.dialogStyle);
        }
        return instance;
    }

    public BaseAlertDialog initContentView(int resource) {
        // The dialog becomes visible here, before the setters fill it in, and build() then has
        // nothing left to show.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        window = dialog.getWindow();
        // Any id of 0 or below, such as -1, falls back to the default alert layout.
        resource = resource <= 0? R.layout.layout_base_alert_dialog : resource;
        if (window != null) {
            window.setContentView(resource);
        }
        // Clearing the static dialog on dismiss lets the next with() create a fresh one. A later
        // setDialogDismissListener call replaces this listener and clears it the same way.
        setDialogDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BaseAlertDialog.dialog = null;
            }
        });
        return instance;
    }

    public BaseAlertDialog isCanceledOnTouchOutside(boolean value) {
        dialog.setCanceledOnTouchOutside(value);
        return instance;
    }

    public BaseAlertDialog isCanceledOnTouchBackPress(boolean value) {
        dialog.setCancelable(value);
        return instance;
    }

    public BaseAlertDialog setOnlyTitle(String title) {
        // A size of 0 leaves the layout's text size unchanged.
        setOnlyTitle(title, 0);
        return instance;
    }

    public BaseAlertDialog setOnlyTitle(String title, float size) {
        TextView tv_alert_dialog_title = window.findViewById(R.id.tv_alert_dialog_title);
        TextView tv_alert_dialog_content = window.findViewById(R.id.tv_alert_dialog_content);
        tv_alert_dialog_title.setText(title);
        if (size > 0)
            tv_alert_dialog_title.setTextSize(size);
        // The content view is hidden, so the text shows only in the title view.
        tv_alert_dialog_content.setVisibility(View.GONE);
        return instance;
    }

    public BaseAlertDialog setOnlyContent(String content) {
        // The text goes into the title view, and the content view is hidden.
        return setOnlyTitle(content);
    }

    public BaseAlertDialog setTitleAndContent(String title, String content, boolean isContentAlignStart) {
        TextView tv_alert_dialog_title = window.findViewById(R.id.tv_alert_dialog_title);
        TextView tv_alert_dialog_content = window.findViewById(R.id.tv_alert_dialog_content);
        tv_alert_dialog_title.setText(title);
        tv_alert_dialog_content.setText(content);
        // Left alignment also applies dp_10 start and dp_6 end padding, plus dp_2 extra line
        // spacing. When false, the layout's own gravity and spacing stay.
        if (isContentAlignStart) {
            tv_alert_dialog_content.setGravity(Gravity.START);
            tv_alert_dialog_content.setPadding((int) window.getContext().getResources().getDimension(R.dimen.dp_10),
                    0, (int) window.getContext().getResources().getDimension(R.dimen.dp_6), 0);
            tv_alert_dialog_content.setLineSpacing(window.getContext().getResources().getDimension(R.dimen.dp_2), 1.0f);
        }
        return instance;
    }

    public BaseAlertDialog setTitleAndContent(String title, String content) {
        return setTitleAndContent(title, content, false);
    }

    public BaseAlertDialog setOnlyCenterButton(String centerBtn, final OnRetryListener listener, final boolean canDismiss) {
        LinearLayout ll_alert_dialog_btn = window.findViewById(R.id.ll_alert_dialog_btn);
        Button btn_alert_dialog_center = window.findViewById(R.id.btn_alert_dialog_center);
        // Center mode hides the two-button row. The left and right setters do the reverse, so
        // whichever mode is set last wins.
        ll_alert_dialog_btn.setVisibility(View.GONE);
        btn_alert_dialog_center.setVisibility(View.VISIBLE);
        btn_alert_dialog_center.setText(centerBtn);
        btn_alert_dialog_center.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // With canDismiss false the dialog stays open, and the listener still receives
                    // false.
                    if (canDismiss) {
                        dialog.dismiss();
                    }
                    listener.onRetry(false);
                } else {
                    if (canDismiss) {
                        dialog.dismiss();
                    }
                }
            }
        }));
        return instance;
    }

    public BaseAlertDialog setOnlyCenterButtonAsync(String centerBtn, final DialogInterface.OnClickListener listener) {
        LinearLayout ll_alert_dialog_btn = window.findViewById(R.id.ll_alert_dialog_btn);
        Button btn_alert_dialog_center = window.findViewById(R.id.btn_alert_dialog_center);
        ll_alert_dialog_btn.setVisibility(View.GONE);
        btn_alert_dialog_center.setVisibility(View.VISIBLE);
        btn_alert_dialog_center.setText(centerBtn);
        btn_alert_dialog_center.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The dialog is dismissed before the callback runs. The listener gets which =
                    // 0.
                    dialog.dismiss();
                    listener.onClick(dialog, 0);
                } else {
                    dialog.dismiss();
                }
            }
        }));
        return instance;
    }

    public BaseAlertDialog setLeftButton(String leftBtn, final OnRetryListener listener) {
        // A color of -1 keeps the layout's text color. Any other value is read as a color resource
        // id through ContextCompat.
        return setLeftButton(leftBtn, -1, listener);
    }

    public BaseAlertDialog setLeftButton(String leftBtn, int color, final OnRetryListener listener) {
        LinearLayout ll_alert_dialog_btn = window.findViewById(R.id.ll_alert_dialog_btn);
        Button btn_alert_dialog_center = window.findViewById(R.id.btn_alert_dialog_center);
        Button btn_alert_dialog_left = window.findViewById(R.id.btn_alert_dialog_left);
        ll_alert_dialog_btn.setVisibility(View.VISIBLE);
        btn_alert_dialog_center.setVisibility(View.GONE);
        if (color != -1) {
            btn_alert_dialog_left.setTextColor(ContextCompat.getColor(window.getContext(), color));
        }
        btn_alert_dialog_left.setText(leftBtn);
        btn_alert_dialog_left.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    dialog.dismiss();
                    // false marks the left button, while the right button passes true.
                    listener.onRetry(false);
                } else {
                    dialog.dismiss();
                }
            }
        }));
        return instance;
    }

    public BaseAlertDialog setRightButton(String rightBtn, final OnRetryListener listener) {
        return setRightButton(rightBtn, -1, listener);
    }

    public BaseAlertDialog setRightButton(String rightBtn, int color, final OnRetryListener listener) {
        LinearLayout ll_alert_dialog_btn = window.findViewById(R.id.ll_alert_dialog_btn);
        Button btn_alert_dialog_center = window.findViewById(R.id.btn_alert_dialog_center);
        Button btn_alert_dialog_right = window.findViewById(R.id.btn_alert_dialog_right);
        ll_alert_dialog_btn.setVisibility(View.VISIBLE);
        btn_alert_dialog_center.setVisibility(View.GONE);
        if (color != -1) {
            btn_alert_dialog_right.setTextColor(ContextCompat.getColor(window.getContext(), color));
        }
        btn_alert_dialog_right.setText(rightBtn);
        btn_alert_dialog_right.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    dialog.dismiss();
                    // true marks the right button, which lets one OnRetryListener tell the two
                    // buttons apart.
                    listener.onRetry(true);
                } else {
                    dialog.dismiss();
                }
            }
        }));
        return instance;
    }

    /**
     * The listener is called without a null check, so it must not be null. The static dialog is
     * cleared first, so the next with() builds a fresh one.
     */
    public BaseAlertDialog setDialogDismissListener(final DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BaseAlertDialog.dialog = null;
                listener.onDismiss(dialog);
            }
        });
        return instance;
    }

    /**
     * Calling this twice is harmless because showing depends on isShowing.
     */
    public BaseAlertDialog build() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return instance;
    }

}
