/*
 * Shows a launch screen with a spaced tagline, then after 2000 ms either asks for privacy consent
 * or forwards to the main or login screen. init calls next(), which posts nextPage() on the shared
 * handler. nextPage reads the "privacyPolicy" flag, true until accepted, and while it is set shows
 * a dialog. Accepting that dialog clears the flag and calls next() again, so the second pass
 * forwards. onDestroy removes any pending post.
 */
package com.zd.cstscrm.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import butterknife.BindView;

import com.bhm.sdk.bhmlibrary.utils.SPUtils;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.interfaces.OnDialogItemClickListener;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.PrivacyPolicyUtils;
import com.zd.cstscrm.views.ChangeTextViewSpace;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.tv_des)
    protected ChangeTextViewSpace tv_des;
    private final Handler handler = new Handler();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected boolean isAnimASActivity() {
        return false;
    }

    @Override
    protected boolean isRefusedBackPress() {
        return true;
    }

    @Override
    protected boolean isSetFullScreen() {
        return true;
    }

    @Override
    protected boolean isUploadClientId() {
        return false;
    }

    @Override
    protected boolean isScreenOrientationPortrait() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        // Swipe-back is turned off on this screen.
        getSwipeBackLayout().setEnableGesture(false);
        tv_des.setSpacing(12f);
        tv_des.setText("汽车数字化营销解决方案");
        // A launcher start that lands on top of an existing task only finishes this instance, and
        // nothing is forwarded.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        next();
    }

    private void next() {
        // The same 2000 ms delay also runs after the privacy dialog is accepted. A screen destroyed
        // before it ends removes it in onDestroy.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nextPage();
            }
        }, 2000);
    }

    /**
     * 跳转页面
     */
    private void nextPage() {
        Boolean privacyPolicy = (Boolean) SPUtils.get(activity, "privacyPolicy", true);
        if (privacyPolicy) {
            PrivacyPolicyUtils.of(activity).showMainDialog(new OnDialogItemClickListener() {
                /**隐私弹框点击事件**/
                @Override
                public void onItemClicked(int position, Dialog dialog) {
                    // Position 1 cancels the dialog and ends the process. Any other position
                    // stores acceptance so the dialog is not shown again, then restarts the 2000
                    // ms wait.
                    if (position == 1) {
                        dialog.cancel();
                        System.exit(0);
                    } else {
                        SPUtils.put(activity, "privacyPolicy", false);
                        next();
                    }
                }
            });
        } else {
            // The launch intent's extras, or null without an intent, are passed to setBundle
            // before skipping to the next screen.
            Bundle bundle = null;
            if (getIntent() != null) {
                bundle = getIntent().getExtras();
            }
            setBundle(bundle);
            if (checkLogin()) {
                skipActivityAndFinish(this, MainActivity.class);
            } else {
                skipActivityAndFinish(this, LoginActivity.class);
            }
        }
    }

    /**
     * 检查登录
     */
    private boolean checkLogin() {
        // The && short-circuits, so the stored user entity is read only when the "isLogin" flag is
        // true; both must hold to go to the main screen.
        return (Boolean) SPUtils.get(this, "isLogin", false) && AppUtils.getUseInfoEntity() != null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
