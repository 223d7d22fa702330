/*
 * Shows the signed-in user's profile page: name, phone, area, avatar, a version badge and the
 * cache size, plus rows that open other screens or perform actions. initView fills the fields from
 * the locally stored user info. lazyLoad, unless throttled, refreshes the badge and cache size and
 * fetches the profile from the server. The server's success handler redraws the fields, rewrites
 * the last stored login row and broadcasts UPDATE_USER_INFO. cachedUserInfo is read once in
 * initView and shared with that handler to decide whether the avatar must be reloaded. Clearing
 * the cache and logging out each need a confirmation dialog first.
 */
package com.zd.cstscrm.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bhm.sdk.bhmlibrary.utils.TextUtils;
import com.bhm.sdk.onresult.ActivityResult;
import com.bhm.sdk.rxlibrary.rxbus.RxBus;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseFragment;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.constants.RxBusCode;
import com.zd.cstscrm.entity.ShareStatisticalEntity;
import com.zd.cstscrm.entity.UseInfoEntity;
import com.zd.cstscrm.greenDao.GreenDaoManager;
import com.zd.cstscrm.greenDao.GreenDaoOperation;
import com.zd.cstscrm.greenDao.bean.LoginDaoBean;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.interfaces.OnRetryListener;
import com.zd.cstscrm.ui.activity.UpdateAppActivity;
import com.zd.cstscrm.ui.activity.UpdateUserInfoActivity;
import com.zd.cstscrm.ui.activity.WebViewActivity;
import com.zd.cstscrm.utils.AntiShakeUtils;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DialogUtils;
import com.zd.cstscrm.utils.FilesUtils;
import com.zd.cstscrm.utils.IMUtils;
import com.zd.cstscrm.utils.LogUtils;
import com.zd.cstscrm.utils.ShareUtils;
import com.zd.cstscrm.utils.UpdateAppUtils;
import com.zd.cstscrm.utils.ViewsUtils;
import com.zd.cstscrm.views.BaseAlertDialog;
import com.zd.cstscrm.views.SelectableRoundedImageView;

import java.util.List;

public class MineFragment extends BaseFragment {
    @BindView(R.id.name)
    protected TextView name;
    @BindView(R.id.loginAccount)
    protected TextView loginAccount;
    @BindView(R.id.iv_headImage)
    protected SelectableRoundedImageView iv_headImage;
    @BindView(R.id.tvStore)
    protected TextView tvStore;
    @BindView(R.id.tv_exit)
    protected TextView tv_exit;
    @BindView(R.id.iv_version_red)
    protected ImageView iv_version_red;
    @BindView(R.id.tv_cache)
    protected TextView tv_cache;
    /**
     * Snapshot of the stored user info, taken in initView. If it is null, the first successful
     * server response always reloads the avatar.
     */
    private UseInfoEntity.DataEntity cachedUserInfo;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected boolean setLoadDataOnce() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        setRedDot();
        // A null result leaves the fields as the layout defines them until getMineData succeeds.
        cachedUserInfo = AppUtils.getUseInfoEntity();
        if (cachedUserInfo != null) {
            name.setText(TextUtils.stringIfNull(cachedUserInfo.getNickname()));
            loginAccount.setText(TextUtils.stringIfNull(cachedUserInfo.getTel()));
            tvStore.setText(TextUtils.stringIfNull(cachedUserInfo.getAreaName()));
            // isEmpty is true for both null and "", so a null avatar reaches setHeadImage as ""
            // rather than as null.
            if (android.text.TextUtils.isEmpty(cachedUserInfo.getAvatar())) {
                setHeadImage("");
            } else {
                setHeadImage(cachedUserInfo.getAvatar());
            }
        }
    }

    @Override
    protected void lazyLoad() {
        LogUtils.wtf("我的页面刷新");
        // Returns early when isFastDealHttp(2000) reports a recent call. The badge, the cache size
        // and the network request are then all skipped together.
        if (AntiShakeUtils.isFastDealHttp(2000)) {
            return;
        }
        setRedDot();
        // Recomputed on each refresh that gets past the throttle, so the label follows cache
        // written since the last visit.
        tv_cache.setText(FilesUtils.getTotalCacheSize(activity));
        getMineData();

    }

    private void setHeadImage(String image) {
        // img_head_portrait is handed to loadRoundImg as its default image alongside the given
        // path.
        ViewsUtils.loadRoundImg(iv_headImage, image, R.drawable.img_head_portrait, 0, false);
    }

    private void setRedDot() {
        // Called from both initView and lazyLoad, so the badge is checked again on each
        // unthrottled refresh, not only when the view is created.
        if (UpdateAppUtils.hasNew()) {
            iv_version_red.setVisibility(View.VISIBLE);
        } else {
            iv_version_red.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.ll_info, R.id.ll_version, R.id.ll_clear, R.id.tv_exit,  R.id.ll_promote, R.id.ll_results,R.id.ll_share})
    public void onViewClicked(View view) {
        // Clicks rejected by AntiShakeUtils do nothing at all, including opening the dialogs
        // below.
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_info:
                //跳转用户信息修改
                skipActivityForResult(activity, UpdateUserInfoActivity.class, new ActivityResult.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        // Runs for any resultCode; only a non-null Intent pushes the edited
                        // profile to the IM account. gender defaults to 1 when the extra is
                        // absent, and allowType is always 0.
                        if (data != null) {
                            V2TIMUserFullInfo info = new V2TIMUserFullInfo();
                            info.setFaceUrl(data.getStringExtra("faceUrl"));
                            info.setAllowType(0);
                            info.setGender(data.getIntExtra("gender", 1));
                            info.setNickname(data.getStringExtra("nickname"));
                            IMUtils.updateIMUserInfo(info);
                        }
                    }
                });
                break;
            case R.id.ll_promote:
                // baseUrl is stored with setValue before skipActivity opens WebViewActivity. The
                // results entry below uses the same order and also sets changeStatusBar.
                setValue("baseUrl", AppUtils.getH5Url("mygeneralize?"));
                skipActivity(WebViewActivity.class);
                break;
            case R.id.ll_results:
                setValue("changeStatusBar", true);
                setValue("baseUrl", AppUtils.getH5Url("statement?"));
                skipActivity(WebViewActivity.class);
                break;
            case R.id.ll_share:
                // For uid 42 the path is "/pages/tab1?sid=42&type=1". The same path goes both to
                // the WeChat share and into the statistics entity.
                String path = "/pages/tab1?sid=" + AppUtils.getUid() + "&type=1";
                String shareBusinessCardImg = AppUtils.getShareBusinessCardImg();
                String content = "你好，我叫" + AppUtils.getNickName() + "，这是我的名片，请惠存";
                ShareStatisticalEntity shareInfo = new ShareStatisticalEntity("0", 4, 1, 1, 6, String.valueOf(AppUtils.getUid()), path ,"");
                ShareUtils.getShareUtils().reqToWx(activity).shareToWx(content, content, "", path,shareBusinessCardImg, 2,shareInfo);
                break;
            case R.id.ll_version://更新版本
                skipActivity(UpdateAppActivity.class);
                break;
            case R.id.ll_clear://清理缓存
                // The left button has no listener and only dismisses the dialog; only the right
                // button clears the cache.
                BaseAlertDialog.with(activity).initContentView(0)
                        .setOnlyTitle("是否清除缓存？")
                        .isCanceledOnTouchOutside(true)
                        .setLeftButton("否", R.color.color_9, null)
                        .setRightButton("是", new OnRetryListener() {
                            @Override
                            public void onRetry(boolean retry) {
                                FilesUtils.clearAllCache(activity);
                                // The label is set to "0K" directly instead of being recomputed
                                // with getTotalCacheSize.
                                tv_cache.setText("0K");
                                DialogUtils.toastLong("清除缓存成功");
                            }
                        })
                        .build();
                break;
            case R.id.tv_exit:
                BaseAlertDialog.with(activity).initContentView(0)
                        .setOnlyTitle("是否退出登录？")
                        .isCanceledOnTouchOutside(true)
                        .setLeftButton("否", R.color.color_9, null)
                        .setRightButton("是", new OnRetryListener() {
                            @Override
                            public void onRetry(boolean retry) {
                                // The retry flag is ignored; confirming always calls logout.
                                logout();
                            }
                        })
                        .build();
                break;
        }
    }

    private void getMineData() {
        RxBuilder rxBuilder = RxBuilder.newBuilder(activity).setDialogAttribute(false, true, true).setIsDefaultToast(false, rxManager).bindRx();
        rxBuilder.setCallBack(rxBuilder.createApi(HttpApi.class, AppUtils.getHost()).getMineData(1), new HttpCallBack<HttpResponse<UseInfoEntity.DataEntity>>(activity) {
            @Override
            public void onSuccess(HttpResponse<UseInfoEntity.DataEntity> rep) {
                // A null response or null data changes nothing: the fields, the avatar and the
                // stored row all keep their previous values.
                if (rep != null && rep.getData() != null) {
                    name.setText(TextUtils.stringIfNull(rep.getData().getNickname()));
                    loginAccount.setText(TextUtils.stringIfNull(rep.getData().getTel()));
                    tvStore.setText(TextUtils.stringIfNull(rep.getData().getAreaName()));
                    // The avatar is reloaded only when it differs from the one read in initView.
                    // cachedUserInfo is never updated here, so later refreshes still compare
                    // against that first value.
                    if (cachedUserInfo == null || cachedUserInfo.getAvatar() == null || !cachedUserInfo.getAvatar().equals(rep.getData().getAvatar())) {
                        if (android.text.TextUtils.isEmpty(rep.getData().getAvatar())) {
                            setHeadImage("");
                        } else {
                            setHeadImage(rep.getData().getAvatar());
                        }
                    }
                    // The last row is treated as the current user. With no stored rows nothing is
                    // written and no UPDATE_USER_INFO event is sent.
                    List<LoginDaoBean> allList = GreenDaoOperation.queryAll(LoginDaoBean.class);
                    if (allList != null && allList.size() > 0) {
                        //删除之前的user
                        GreenDaoManager.getInstance().getSession().getLoginDaoBeanDao().deleteByKey(allList.get(allList.size() - 1).getId());
                        //插入更新过的user
                        LoginDaoBean loginDaoBean = allList.get(allList.size() - 1);
                        // The deleted bean object itself is reused; only its userInfo changes, to
                        // the Gson JSON of the freshly fetched profile.
                        loginDaoBean.setUserInfo(getGson().toJson(rep.getData()));
                        GreenDaoOperation.insert(loginDaoBean);

                        // Sent only after the insert, so the event follows the stored update.
                        RxBus.get().send(RxBusCode.UPDATE_USER_INFO);
                    }
                }
            }
        });
    }

    private void logout() {
        RxBuilder rxBuilder = RxBuilder.newBuilder(activity).setIsDefaultToast(false, rxManager).bindRx();
        rxBuilder.setCallBack(rxBuilder.createApi(HttpApi.class, AppUtils.getHost()).logout(), new HttpCallBack<HttpResponse<Object>>(activity) {
            @Override
            public void onSuccess(HttpResponse<Object> rep) {
                // AppUtils.logout runs only on success. On failure onFail only defers to
                // HttpCallBack, so the local session is kept.
                AppUtils.logout(activity);
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
            }
        });
    }


}
