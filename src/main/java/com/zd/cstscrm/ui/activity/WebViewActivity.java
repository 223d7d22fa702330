/*
 * Hosts a BaseWebViewEx loaded from "baseUrl" and takes over every navigation the page makes. A
 * URL whose prefix before the first colon is CARTURL, ACTIVEURL, BACK, EXIT or SHARE becomes an
 * app action: a jumpToXCX jump, finishing the screen, logging out, or sharing from a JSON payload.
 * Any other URL is loaded back into the view. A file input on the page asks for storage and camera
 * permission, then opens a Matisse picker. The page's pending ValueCallback is kept in
 * mFilePathCallback or mUploadMsg until onActivityResult or nullCallBack answers it.
 */
package com.zd.cstscrm.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import butterknife.BindView;

import com.bhm.sdk.bhmlibrary.interfaces.WebViewCallBack;
import com.youth.banner.util.LogUtils;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.entity.H5ResultEntity;
import com.zd.cstscrm.entity.ShareStatisticalEntity;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DialogUtils;
import com.zd.cstscrm.utils.FilesUtils;
import com.zd.cstscrm.utils.ShareUtils;
import com.zd.cstscrm.utils.SingleMethodUtils;
import com.zd.cstscrm.utils.ViewsUtils;
import com.zd.cstscrm.views.BaseWebViewEx;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.schedulers.NewThreadScheduler;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WebViewActivity extends BaseActivity {

    //文件选择请求码
    private static final int REQUEST_CODE_CHOOSE = 10001;
    /**
     * Callback for the single-Uri openFileChooser path; it is set to null once answered, so each
     * callback receives at most one value.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Callback for the Uri-array onShowFileChooser path; like mUploadMsg, it is set to null after
     * its one answer.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Passed to Matisse as maxSelectable. Both chooser entry points reset it to 1 before opening
     * the picker.
     */
    private int photoCount = 1;

    @BindView(R.id.webView)
    protected BaseWebViewEx webView;

    @Override
    protected int setLayoutId() {
        return R.layout.layout_webview;
    }

    @Override
    protected void init() {
        super.init();
        //状态栏颜色
        if (getBoolean("changeStatusBar")) {
            // The status bar is restyled only when the caller passes "changeStatusBar" as true;
            // otherwise BaseActivity's styling stays.
            mImmersionBar.fitsSystemWindows(true).statusBarDarkFont(false).statusBarColor(R.color.color_main).init();
        }

        //加载数据
        String baseUrl = getString("baseUrl");
        LogUtils.w(baseUrl);

        //初始化WebView
        webView.init(this, baseUrl, true, new WebViewCallBack() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //这里特殊处理 防止%导致崩溃
                String newUrl = url.replaceAll("\\+", "%2B").replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                try {
                    newUrl = URLDecoder.decode(newUrl, "UTF-8");
                    // Everything after the first colon is kept. With no colon, indexOf returns -1,
                    // so jumpUrl is the whole string and the prefix below is "", which falls to
                    // the default branch.
                    String jumpUrl = newUrl.substring(newUrl.indexOf(":") + 1);
                    int type = 0;
                    switch (newUrl.substring(0, newUrl.indexOf(":") + 1).trim().toUpperCase()) {
                        case "CARTURL:":
                            type = 2;
                            break;
                        case "ACTIVEURL:":
                            type = 3;
                            break;
                        case "BACK:":
                            type = 1;
                            break;
                        case "EXIT:":
                            type = 0;
                            break;
                        case "SHARE:":
                            type = 4;
                            break;
                        default:
                            type = -1;
                            break;
                    }
                    switch (type) {
                        case 1:
                            //返回
                            activityFinish();
                            return true;
                        case 2:
                            // The extra parameters are appended with '&' directly after jumpUrl,
                            // followed by the area id, the user id and way=2.
                            String jump = jumpUrl + "&aid=" + AppUtils.getAreaId() + "&sid=" + AppUtils.getUid() + "&way=2";
                            ShareUtils.getShareUtils().reqToWx(activity).jumpToXCX(jump);
                            return true;
                        case 0:
                            //退出
                            DialogUtils.toastLong("登录已失效，或者在其他设备登录");
                            AppUtils.logout(activity);
                            return true;
                        case 3:
                            // ACTIVEURL adds a different parameter set from CARTURL: share=2, with
                            // the area id sent as bindarea.
                            jump = jumpUrl + "&sid=" + AppUtils.getUid() + "&way=2&share=2&bindarea=" + AppUtils.getAreaId();
                            ShareUtils.getShareUtils().reqToWx(activity).jumpToXCX(jump);
                            return true;
                        case 4:
                            //分享 加载json数据
                            jump(jumpUrl);
                            return true;
                        default:
                            // The original, undecoded URL is loaded. Returning true means the
                            // WebView never navigates on its own, so every page load goes through
                            // this method.
                            view.loadUrl(url);
                            return true;
                    }
                } catch (Exception e) {
                    // A bad escape, unreadable share JSON or a failing action all end here, and
                    // the raw URL is loaded.
                    LogUtils.w(e.getMessage());
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that this app will answer filePathCallback, so
                // every later path must call onReceiveValue, with null if nothing was picked.
                photoCount = 1;
                mFilePathCallback = filePathCallback;
                showFileChooser();
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                photoCount = 1;
                mUploadMsg = uploadMsg;
                showFileChooser();
                super.openFileChooser(uploadMsg, acceptType, capture);
            }
        });
    }


    /*
     * 跳转
     * */
    private void jump(String data) throws Exception {
        // Share modes: 1 shares directly by channel, 2 opens the share dialog, and any other mode
        // does nothing. A JSON error propagates to the caller's catch.
        H5ResultEntity entity = SingleMethodUtils.getInstance().getObjectMapper()
                .readValue(data, H5ResultEntity.class);
        if (entity == null) return;

        if (entity.getShareMode() == 1) {
            //直接分享
            ShareStatisticalEntity statisticalEntity;
            if ("applet".equals(entity.getShareChannel())) {
                //小程序
                statisticalEntity = new ShareStatisticalEntity(entity.getShareId(), 4, entity.getShareBtn(),
                        entity.getShareType(), entity.getShareContentType(), entity.getShareContentId(), entity.getAppletUrl(), "", entity.getTemplateType(), entity.getModelId());
                // Only content types 13 and 14 also record the area id and share "2" in the
                // statistics.
                if (entity.getShareContentType() == 13 || entity.getShareContentType() == 14) {
                    statisticalEntity.setArea_id(String.valueOf(AppUtils.getAreaId()));
                    statisticalEntity.setShare("2");
                }
                ShareUtils.getShareUtils().reqToWx(activity).shareToWx(entity.getTitle(), entity.getDescribe(), entity.getDetailsUrl(), entity.getAppletUrl(), entity.getImageUrl(), 2, statisticalEntity);
            } else if ("image".equals(entity.getShareChannel())) {
                //图片
                statisticalEntity = new ShareStatisticalEntity(entity.getShareId(), 4, entity.getShareBtn(),
                        entity.getShareType(), entity.getShareContentType(), entity.getShareContentId(), entity.getImageUrl(), "", entity.getTemplateType(), entity.getModelId());
                statisticalEntity.setRoomid(entity.getRoomId());
                // The three checks are independent, but shareType holds one value, so at most one
                // runs: 1 and 2 share with target 0 or 1, and 3 saves the image to the album.
                if (entity.getShareType() == 1) {
                    //朋友
                    ShareUtils.getShareUtils().reqToWx(activity).shareToWx(entity.getImageUrl(), 0, statisticalEntity);
                }

                if (entity.getShareType() == 2) {
                    //朋友圈
                    ShareUtils.getShareUtils().reqToWx(activity).shareToWx(entity.getImageUrl(), 1, statisticalEntity);
                }

                if (entity.getShareType() == 3) {
                    //保存图片
                    FilesUtils.saveBitmapToAlbum(activity, entity.getImageUrl());
                }

            } else if ("txt".equals(entity.getShareChannel())) {
                //链接
                statisticalEntity = new ShareStatisticalEntity(entity.getShareId(), 4, entity.getShareBtn(),
                        entity.getShareType(), entity.getShareContentType(), entity.getShareContentId(), entity.getDetailsUrl(), "", entity.getTemplateType(), entity.getModelId());
                // shareType minus one is the share target, so 1 gives 0 and 2 gives 1, the same
                // mapping the image branch uses.
                ShareUtils.getShareUtils().reqToWx(activity).shareToWx(entity.getTitle(), entity.getDescribe(), entity.getDetailsUrl(), entity.getAppletUrl(), entity.getImageUrl(), entity.getShareType() - 1, statisticalEntity);
            }

        } else if (entity.getShareMode() == 2) {
            ShareStatisticalEntity statisticalEntity = new ShareStatisticalEntity(entity.getShareId(), 4, entity.getShareBtn(),
                    entity.getShareType(), entity.getShareContentType(), entity.getShareContentId(), entity.getDetailsUrl(), "", entity.getTemplateType(), entity.getModelId());
            AppUtils.showShareDialog(activity, entity.getTitle(), entity.getDescribe(), entity.getDetailsUrl(), entity.getAppletUrl(), entity.getImageUrl(), statisticalEntity);
        }
    }


    private void showFileChooser() {
        // Camera is requested as well because the picker below enables capture. If either
        // permission is refused, the pending callbacks are answered with null, so the page is not
        // left waiting and can open a chooser again.
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(aBoolean -> {
                    if (!aBoolean) {
                        nullCallBack();
                        //未授权，提示无法获取权限
                        DialogUtils.toastLong("无法获取权限，请在设置中授权");
                    } else {
                        //已授权
                        fileChooser();
                    }
                });
    }

    /**
     * 文件选择处理
     */
    private void fileChooser() {
        // The picker accepts all MIME types and allows capture, using the "authorities" meta-data
        // value for the CaptureStrategy. Its result comes back to onActivityResult under
        // REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.ofAll())
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(false, AppUtils.getAppMetaStringData(this, "authorities", "")))
                .maxSelectable(photoCount)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new GlideEngine())
                .showPreview(false)
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /**
     * Answers whichever callback is still pending with null, then clears it, so a later file input
     * starts from a clean state.
     */
    private void nullCallBack() {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //界面重启的时候 如果有键盘 需要隐藏
        Observable.timer(800, TimeUnit.MILLISECONDS)
                .observeOn(new NewThreadScheduler())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive() && ViewsUtils.isSoftShowing(activity)) {
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //录像和拍摄照片 自动统一返回类型处理 都是selectedUri
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<Uri> selectedUri = Matisse.obtainResult(data);
            if (selectedUri != null && selectedUri.size() > 0) {
                try {
                    if (null != mFilePathCallback) {
                        // The array callback receives every picked Uri, while the single-Uri
                        // callback below receives only the first.
                        Uri[] uriS = new Uri[selectedUri.size()];
                        for (int i = 0; i < selectedUri.size(); i++) {
                            uriS[i] = selectedUri.get(i);
                        }
                        mFilePathCallback.onReceiveValue(uriS);
                        mFilePathCallback = null;
                    }
                    if (null != mUploadMsg) {
                        mUploadMsg.onReceiveValue(selectedUri.get(0));
                        mUploadMsg = null;
                    }
                } catch (Exception e) {
                    // If delivery fails, nullCallBack answers with null any callback that is still
                    // set; one already answered was set to null and is skipped.
                    nullCallBack();
                }
            } else {
                nullCallBack();
            }
        } else {
            nullCallBack();
        }
    }
}
