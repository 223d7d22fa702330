/*
 * Runs a chain of up to three consent dialogs on the current activity and reports the outcome
 * through an OnDialogItemClickListener. The main dialog shows the agreement text with two tappable
 * titles that open WebViewActivity. Agreeing dismisses it and passes 2 with that dialog to the
 * listener. Declining stacks a second dialog over the still-open main one, and declining again
 * stacks a third whose exit button passes 1 with the main dialog. The return buttons on the second
 * and third dialogs close only their own layer, so the main dialog underneath can be answered
 * again.
 */
package com.zd.cstscrm.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.constants.Constants;
import com.zd.cstscrm.interfaces.OnDialogItemClickListener;
import com.zd.cstscrm.ui.activity.WebViewActivity;

/**
 * 隐私弹窗管理类
 */
public class PrivacyPolicyUtils {
    /**
     * Single shared instance, created on the first of() call.
     */
    private static PrivacyPolicyUtils utils;
    /**
     * Context for every dialog and for the link clicks; each of() call replaces it.
     */
    private BaseActivity activity;
    /**
     * Later calls return the same instance, now holding the activity they pass, so the dialog is
     * built on the screen that asks for it.
     */
    public static PrivacyPolicyUtils of(BaseActivity activity){
        if (utils == null){
            utils = new PrivacyPolicyUtils(activity);
        }
        utils.activity = activity;
        return utils;
    }

    private PrivacyPolicyUtils(BaseActivity activity){
        this.activity = activity;
    }

    public void showMainDialog(OnDialogItemClickListener listener){
        Dialog dialog = new Dialog(activity, R.style.dialogStyle);
        Window window = dialog.getWindow();
        // Neither outside touches nor the back key can close it, so only the buttons move the flow
        // on.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // When getWindow() returns null no dialog is shown and the listener is never called.
        if (window != null){
            window.setContentView(R.layout.layout_privacy_plicy_dialog);
            dialog.show();
            TextView tv_alert_title = window.findViewById(R.id.tv_alert_dialog_title);
            TextView tv_alert_content = window.findViewById(R.id.tv_alert_dialog_content);
            Button btn_left = window.findViewById(R.id.btn_alert_dialog_left);
            Button btn_right = window.findViewById(R.id.btn_alert_dialog_right);
            tv_alert_title.setText("温馨提示");
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("亲，感谢您一直以来的信任！我们依据最新的监管要求更新了《隐私协议》和《服务协议》(点击了解更新后的详细内容)，特向您说明如下：\n" +
                    "1.为向您提供相关基本功能，我们会收集使用必要的信息；\n" +
                    "2.基于您的明示授权，我们可能会获取您的设备号信息，以保障您的账号能正常收发信息等，您有权拒绝或取消授权；\n" +
                    "3.我们会采取业界先进的安全措施，保护您的信息安全；\n" +
                    "4.未经您同意，我们不会从第三方处获取共享，或向其提供您的信息；\n" +
                    "5.您可以查询更正删除您的个人信息。");
            // Offsets 27 to 33 cover the first bracketed agreement title in the text above:
            // counting from 0, its opening bracket is at 27 and its closing bracket at 32, with
            // the end exclusive. Editing the text before it shifts these offsets.
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Stores the privacy agreement URL under "baseUrl" and then opens
                    // WebViewActivity; nothing dismisses this dialog, so it is still there on
                    // return.
                    activity.setValue("baseUrl",Constants.PRIVACY_AGREEMENT_URL);
                    activity.skipActivity(WebViewActivity.class);
                }

                // Overriding without calling super keeps the link colour set here and draws no
                // underline.
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#3a69f6"));
                }
            },27,33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Offsets 34 to 40 cover the second bracketed title, which starts right after the
            // one-character conjunction at 33.
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    activity.setValue("baseUrl",Constants.SERVICE_AGREEMENT_URL);
                    activity.skipActivity(WebViewActivity.class);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#3a69f6"));
                }
            },34,40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
            tv_alert_content.setMovementMethod(LinkMovementMethod.getInstance());
            tv_alert_content.setText(ssb);
            // Hides the background that a tapped span would otherwise be highlighted with.
            tv_alert_content.setHighlightColor(Color.TRANSPARENT);
            btn_left.setText("不同意");
            btn_right.setText("同意");
            // Declining leaves this dialog showing and stacks the second dialog on top of it.
            btn_left.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAgainDialog(listener,dialog);
                }
            }));
            btn_right.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback runs; the listener still receives this dialog,
                    // with 2 as the value sent on agreement.
                    dialog.dismiss();
                    listener.onItemClicked(2,dialog);
                }
            }));
        }
    }

    /**
     * mainDialog is the still-open main dialog, passed on so the final exit callback can
     * receive it.
     */
    private void showAgainDialog(OnDialogItemClickListener listener, Dialog mainDialog){
        Dialog dialog = new Dialog(activity, R.style.dialogStyle);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // If the window is null, the decline click has no visible effect.
        if (window != null){
            window.setContentView(R.layout.layout_privacy_plicy_dialog);
            dialog.show();
            TextView tv_alert_title = window.findViewById(R.id.tv_alert_dialog_title);
            TextView tv_alert_content = window.findViewById(R.id.tv_alert_dialog_content);
            Button btn_left = window.findViewById(R.id.btn_alert_dialog_left);
            Button btn_right = window.findViewById(R.id.btn_alert_dialog_right);
            tv_alert_title.setText("您需要同意本隐私协议和服务协议才能正常使用");
            tv_alert_content.setText("若您不同意本隐私协议和服务协议，很遗憾我们将无法为您提供服务。");
            btn_left.setText("仍不同意");
            btn_right.setText("返回查看");
            btn_left.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes this layer before opening the last one, so only the main and last
                    // dialogs remain.
                    dialog.dismiss();
                    showLastDialog(listener,mainDialog);
                }
            }));
            btn_right.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns to the main dialog, which was never dismissed.
                    dialog.dismiss();
                }
            }));
        }
    }

    /**
     * Third layer, opened only from the second dialog's decline button, above the main dialog.
     */
    private void showLastDialog(OnDialogItemClickListener listener, Dialog mainDialog){
        Dialog dialog = new Dialog(activity, R.style.dialogStyle);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if (window != null){
            window.setContentView(R.layout.layout_privacy_plicy_dialog);
            dialog.show();
            TextView tv_alert_title = window.findViewById(R.id.tv_alert_dialog_title);
            TextView tv_alert_content = window.findViewById(R.id.tv_alert_dialog_content);
            Button btn_left = window.findViewById(R.id.btn_alert_dialog_left);
            Button btn_right = window.findViewById(R.id.btn_alert_dialog_right);
            tv_alert_title.setText("亲，要不要再想想？");
            tv_alert_content.setText("若您不同意本隐私协议和服务协议，很遗憾我们将无法为您提供服务。");
            btn_left.setText("退出应用");
            btn_right.setText("返回查看");
            btn_left.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Reports 1 with the main dialog, which this code never dismisses, so what
                    // happens next is up to the listener.
                    listener.onItemClicked(1,mainDialog);
                }
            }));
            btn_right.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns to the main dialog, where the user must decline twice more to reach
                    // this exit.
                    dialog.dismiss();
                }
            }));
        }
    }
}
