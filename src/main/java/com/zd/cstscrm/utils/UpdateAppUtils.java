/*
 * Checks the server for a newer app version, prompts the user and downloads and installs the APK.
 * checkUpdate fetches the version info and compares it with the installed version name. When the
 * server's version is greater, showUpdateDialog offers a forced or optional update. After storage
 * permission is granted, showDialog downloads to a fixed path while showing progress, then opens
 * the system package installer. The static file location and the hasNew flag are shared by all of
 * these steps and by deleteExitApk.
 */
package com.zd.cstscrm.utils;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bhm.sdk.bhmlibrary.utils.SPUtils;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.bhm.sdk.rxlibrary.rxjava.RxManager;
import com.bhm.sdk.rxlibrary.rxjava.callback.CallBack;
import com.bhm.sdk.rxlibrary.rxjava.callback.RxDownLoadCallBack;
import com.tendcloud.dot.DotOnclickListener;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.base.MultipleBaseActivity;
import com.zd.cstscrm.entity.CheckUpdateEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.HttpCallBack;
import com.zd.cstscrm.interfaces.OnRetryListener;
import com.zd.cstscrm.views.BaseAlertDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import okhttp3.ResponseBody;

import java.io.File;

/**
 * Describe: 更新APP的工具类
 **/
public class UpdateAppUtils {

    /**
     * The APK location is filePath and fileName joined by plain string concatenation, with no
     * separator added between them.
     */
    private static String fileName = "update.apk";

    /**
     * Evaluated once, when the class is first loaded.
     */
    private static String filePath = FilesUtils.getSHPath();

    /**
     * Set by showUpdateDialog and cleared by deleteExitApk; it says whether an update was offered,
     * not whether it was installed.
     */
    private static boolean hasNew = false;

    /**
     * 删除更新的apk
     */
    public static void deleteExitApk() {
        hasNew = false;
        // Removes the downloaded package at the same path the download writes to.
        FilesUtils.deleteDir(new File(filePath + fileName));
    }

    /**
     * 是否有最新的版本
     *
     * @return
     */
    public static boolean hasNew() {
        return hasNew;
    }


    /**
     * 更新进度条
     *
     * @param downUrl
     */
    private static void showDialog(RxManager rxManager, MultipleBaseActivity activity, String downUrl) {

        // Without an activity, neither a dialog nor a download is started.
        if (activity == null) return;

        Dialog progressDialog = new Dialog(activity, R.style.dialogStyle);
        // Neither back nor an outside touch closes the dialog; only the cancel button, a finished
        // download or a failure dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        Window dialogWindow = progressDialog.getWindow();
        // The download is started only inside this branch, so a dialog without a window is shown
        // empty and downloads nothing.
        if (dialogWindow != null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_update_downing, null);
            contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialogWindow.setContentView(contentView);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            TextView title = contentView.findViewById(R.id.update_title);
            final TextView tv_progress = contentView.findViewById(R.id.tv_progress);
            final TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
            final ProgressBar update_pb = contentView.findViewById(R.id.update_pb);
            update_pb.setProgressDrawable(activity.getResources().getDrawable(R.drawable.bg_progressbar));
            // Cancelling deletes any partial file, detaches the download from the RxManager and
            // closes the dialog.
            tv_cancel.setOnClickListener(DotOnclickListener.getDotOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FilesUtils.deleteDir(new File(filePath + fileName));
                    rxManager.removeObserver();
                    progressDialog.dismiss();
                }
            }));
            // The builder is pointed at the same folder and name used by deleteExitApk and the
            // installer intent below.
            RxBuilder rxBuilder = RxBuilder.newBuilder(activity).setDialogAttribute(false, false, false).setDownLoadFileAtr(filePath, fileName, false, 0).setIsDefaultToast(true, rxManager).bindRx();

            String url = AppUtils.getHost();
            RxDownLoadCallBack downLoadCallBack = new RxDownLoadCallBack() {

                @Override
                public void onStart() {
                }

                // progress is a percentage; for example, 45 shows "45%" and sets the bar to 45.
                @Override
                public void onProgress(int progress, long downloaded, long total) {
                    //切换到主线程，更新ui
                    Observable.just(1L).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            tv_progress.setText(progress + "%");
                            update_pb.setProgress(progress);
                        }
                    });
                }

                @Override
                public void onFinish() {
                    //切换到主线程，打开安装界面
                    Observable.just(1L).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            File file = new File(filePath + fileName);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // From Android N on, the file is exposed as a content URI from the
                            // package's ".fileprovider" authority with a read grant; older
                            // versions pass a plain file URI and need NEW_TASK instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
                            } else {
                                Uri uri = Uri.fromFile(file);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            }
                            // The stored isLogin preference is set to false before the installer
                            // takes over.
                            SPUtils.put(activity, "isLogin", false);
                            activity.startActivity(intent);
                            progressDialog.dismiss();
                        }
                    });
                }

                @Override
                public void onFail(String errorInfo) {
                    // A failed download removes the partial file so a later attempt starts clean,
                    // then toasts and closes the dialog.
                    FilesUtils.deleteDir(new File(filePath + fileName));
                    DialogUtils.toastLong("下载失败，请稍后再试~");
                    rxManager.removeObserver();
                    progressDialog.dismiss();
                }
            };

            // The download URL is taken as given, while AppUtils.getHost() serves as the API base
            // URL.
            Observable<ResponseBody> responseBodyObservable = rxBuilder.createApi(HttpApi.class, url, downLoadCallBack).downLoad(downUrl);
            // Subscribing through the passed RxManager is what lets the cancel button and onFail
            // stop the download with removeObserver.
            rxManager.subscribe(rxBuilder.beginDownLoad(responseBodyObservable));
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * 获取更新信息
     *
     * @param isSilentCheck 是否静默检查更新（不显示加载框，无新版本时不提示）
     */
    public static void checkUpdate(BaseActivity activity, boolean isSilentCheck) {
        // The loading dialog is shown only for a non-silent check; both modes use the activity's
        // RxManager.
        RxBuilder rxBuilder = RxBuilder.newBuilder(activity)
                .setDialogAttribute(!isSilentCheck, true, true)
                .setIsDefaultToast(false, activity.getRxManager()).bindRx();
        Observable<HttpResponse<CheckUpdateEntity>> httpResponseObservable = rxBuilder.createApi(HttpApi.class, AppUtils.getHost()).checkUpdate();

        if (!isSilentCheck) {
            // A non-silent check uses HttpCallBack bound to the activity, and its onFail defers to
            // the parent. Every outcome gives feedback: the update dialog, an up-to-date toast or
            // a failure toast.
            rxBuilder.setCallBack(httpResponseObservable, new HttpCallBack<HttpResponse<CheckUpdateEntity>>(activity) {
                @Override
                public void onSuccess(HttpResponse<CheckUpdateEntity> baseEntity) {
                    if (baseEntity.getData() != null) {
                        CheckUpdateEntity updateEntity = baseEntity.getData();
                        // A positive result means the server's version is newer; for example,
                        // "1.3.0" against an installed "1.2.9".
                        if (compareVersion(updateEntity.getVersion(), AppUtils.getVersionName(activity)) > 0) {
                            showUpdateDialog(activity, updateEntity);
                        } else {
                            DialogUtils.toastLong("当前已经为最新版本");
                        }
                    } else {
                        DialogUtils.toastLong("请求失败，请稍后再试~");
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    super.onFail(e);
                }
            });

        } else {
            // A silent check stays quiet: it only shows the dialog when a newer version exists and
            // ignores failures and missing data.
            rxBuilder.setCallBack(httpResponseObservable, new CallBack<HttpResponse<CheckUpdateEntity>>() {
                @Override
                public void onSuccess(HttpResponse<CheckUpdateEntity> baseEntity) {
                    if (baseEntity.getData() != null) {
                        CheckUpdateEntity updateEntity = baseEntity.getData();
                        if (compareVersion(updateEntity.getVersion(), AppUtils.getVersionName(activity)) > 0) {
                            showUpdateDialog(activity, updateEntity);
                        }
                    }
                }
            });
        }

    }

    /**
     * Compares two version names part by part as numbers, a missing part counting as 0: "2.10.0"
     * is above "2.9.1", and "3.0" above "2.2.0".
     */
    private static int compareVersion(String version, String other) {
        // Parts are split on a literal dot and read with Integer.parseInt, so a non-numeric part
        // such as "2-beta" throws NumberFormatException.
        String[] parts = version.split("\\."), otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            // For "1.2" against "1.2.0", the third round compares 0 with 0, so the two versions
            // are equal.
            int diff = Integer.compare(i < parts.length ? Integer.parseInt(parts[i]) : 0, i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0);
            if (diff != 0) return diff;
        }
        return 0;
    }

    private static void showUpdateDialog(BaseActivity activity, CheckUpdateEntity updateEntity) {
        // Set as soon as the dialog appears, even if the user later ignores it.
        hasNew = true;
        // Only isForce equal to 1 gives the single-button dialog that back and outside touches
        // cannot close; any other value gives an ignorable dialog.
        if (updateEntity.getIsForce() == 1) {
            /**
             * 强制更新
             */
            BaseAlertDialog.with(activity)
                    .initContentView(0)
                    .setOnlyTitle(updateEntity.getUpdateNotice(), 15)
                    .isCanceledOnTouchOutside(false)
                    .isCanceledOnTouchBackPress(false)
                    .setOnlyCenterButton("更新", new OnRetryListener() {
                        @Override
                        public void onRetry(boolean goOut) {
                            // The download starts only when storage permission is granted; a
                            // denial does nothing further.
                            PermissionUtils.getStoragePermission(activity.getRxPermissions(), isSuccess -> {
                                if(isSuccess){
                                    showDialog(activity.getRxManager(), activity, updateEntity.getDownloadLink());
                                }
                            });

                        }
                    }, false).build();

        } else {
            /**
             * 非强制更新，可忽略
             */
            BaseAlertDialog.with(activity)
                    .initContentView(0)
                    .setOnlyTitle(updateEntity.getUpdateNotice(), 15)
                    .isCanceledOnTouchOutside(true)
                    .setLeftButton("忽略", R.color.color_9, null)
                    .setRightButton("更新", new OnRetryListener() {
                        @Override
                        public void onRetry(boolean goOut) {
                            // Same permission gate as the forced branch, so both buttons lead into
                            // the same download flow.
                            PermissionUtils.getStoragePermission(activity.getRxPermissions(), isSuccess -> {
                                if(isSuccess){
                                    showDialog(activity.getRxManager(), activity, updateEntity.getDownloadLink());
                                }
                            });
                        }
                    }).build();
        }
    }
}
