/*
 * Shows an about-and-update screen: the app name with its version, the icon, whether a newer
 * version exists, and underlined links to the privacy and service agreements. init fills the views
 * once. initListener wires the back button, the update check and both links. The update check
 * first requests storage permission and calls UpdateAppUtils.checkUpdate only when permission is
 * granted.
 */
package com.zd.cstscrm.ui.activity;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.constants.Constants;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DialogUtils;
import com.zd.cstscrm.utils.PermissionUtils;
import com.zd.cstscrm.utils.UpdateAppUtils;
import com.zd.cstscrm.utils.ViewsUtils;

public class UpdateAppActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    protected TitleBar titleBar;

    @BindView(R.id.iv_icon)
    protected ImageView iv_icon;

    @BindView(R.id.tv_new_tips)
    protected TextView tv_new_tips;

    @BindView(R.id.tv_info)
    protected TextView tv_info;

    @BindView(R.id.btn_check)
    protected Button btn_check;

    @BindView(R.id.tv_privacy)
    protected TextView tv_privacy;

    @BindView(R.id.tv_service)
    protected TextView tv_service;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_update_app;
    }

    @Override
    protected void init() {
        super.init();
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The app name and the "v"-prefixed version name are separated by four spaces.
        tv_info.setText(getResources().getString(R.string.app_name) + "    v" + AppUtils.getVersionName(this));
        ViewsUtils.loadRoundImg(iv_icon, "", R.mipmap.ic_launcher, 8);
        // The tip only reflects what UpdateAppUtils.hasNew reports when the screen opens; it is
        // not refreshed after a check.
        if (UpdateAppUtils.hasNew()) {
            tv_new_tips.setText("有版本可更新");
        } else {
            tv_new_tips.setText("已是最新版本");
        }
        // setFlags replaces all paint flags with the underline flag, which is why anti-aliasing is
        // turned on again right after.
        tv_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_privacy.getPaint().setAntiAlias(true);
        tv_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_service.getPaint().setAntiAlias(true);
    }

    @Override
    protected void initListener() {
        super.initListener();
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                activityFinish();
            }
        });
        // Unlike the back button, the check button and both links are wrapped by
        // DotOnclickListener.
        btn_check.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                // A refused permission shows a toast and stops, so no update check runs.
                PermissionUtils.getStoragePermission(rxPermissions, granted -> {
                    if (!granted) {
                        DialogUtils.toastLong("无法获取权限，请在设置中授权");
                        return;
                    }
                    UpdateAppUtils.checkUpdate(activity, false);
                });
            }
        }));
        tv_privacy.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both links open WebViewActivity and differ only in the URL stored under
                // "baseUrl", which is set before the skip.
                setValue("baseUrl", Constants.PRIVACY_AGREEMENT_URL);
                skipActivity(WebViewActivity.class);
            }
        }));
        tv_service.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setValue("baseUrl", Constants.SERVICE_AGREEMENT_URL);
                skipActivity(WebViewActivity.class);
            }
        }));
    }
}
