/*
 * Requests runtime permissions through RxPermissions and reports a single boolean to the caller's
 * Consumer, which is true only when every requested permission is granted. The storage and
 * needed-permission sets depend on whether the device is below Android 10 (Q).
 */
package com.zd.cstscrm.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Build;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * Describe: 权限
 */
public class PermissionUtils {

    /**
     * 存储权限（读取/存储）
     *
     * @param rxPermissions RxPermissions
     */
    public static void getStoragePermission(RxPermissions rxPermissions, Consumer<Boolean> consumer) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(consumer);
        } else {
            try {//Android 10 及以上不申请存储权限，直接回调已授权
                // From Q onward the consumer is called synchronously, on the caller's thread, with
                // true and without any prompt.
                consumer.accept(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 应用所需 电话、读取、存储 权限
     *
     * @param rxPermissions RxPermissions
     * @param consumer      回调
     */
    @SuppressLint("CheckResult")
    public static void getNeededPermission(RxPermissions rxPermissions, Consumer<Boolean> consumer) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            rxPermissions.request(
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)  //申请所需权限
                    .subscribe(consumer);
        } else {
            // From Q onward only phone-state is requested, since MediaStore writes need no storage
            // permission.
            rxPermissions.request(Manifest.permission.READ_PHONE_STATE)  //申请所需权限
                    .subscribe(consumer);
        }
    }

    /**
     * 应用所需摄像头 权限
     *
     * @param rxPermissions RxPermissions
     * @param consumer      回调
     */
    @SuppressLint("CheckResult")
    public static void getCameraPermission(RxPermissions rxPermissions, Consumer<Boolean> consumer) {
        // VIBRATE is a normal permission granted at install, so in practice only CAMERA can prompt
        // or be denied.
        rxPermissions.request(Manifest.permission.VIBRATE, Manifest.permission.CAMERA)
                .subscribe(consumer);
    }

}
