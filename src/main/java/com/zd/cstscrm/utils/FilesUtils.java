/*
 * Measures and clears two storage areas, the context's cache directory and the app-specific
 * Downloads directory on external storage, and saves a network image into the device's media
 * gallery. getTotalCacheSize walks both trees with getFolderSize and turns the byte total into
 * text with getFormatSize. clearAllCache deletes both trees with deleteDir and then empties
 * Glide's in-memory cache. saveBitmapToAlbum chains a Glide bitmap load, a permission request and
 * a MediaStore insert. It moves back to the main thread before it touches the loading indicator or
 * shows a toast.
 */
package com.zd.cstscrm.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.BaseApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * Describe: 文件操作
 */
public class FilesUtils {

    /**
     * 获取 SD 下的应用目录
     */
    public static File getSHFile() {
        // getExternalFilesDir can return null when external storage is unavailable. Every caller
        // in this class copes with that: getSHPath returns an empty string, deleteDir returns
        // false and getFolderSize returns 0.
        return BaseApplication.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * 获取 SD 下的应用目录路径
     */
    public static String getSHPath() {
        File files = getSHFile();
        // The path ends with a separator so callers can append a file name directly. It is an
        // empty string rather than null when there is no directory.
        return (files != null) ? files.getAbsolutePath() + File.separator : "";
    }

    /**
     * 获取总缓存大小
     */
    public static String getTotalCacheSize(Context context) {
        double cacheSize = getFolderSize(context.getCacheDir());
        // A null Downloads directory adds 0, because the NullPointerException it causes inside
        // getFolderSize is caught there.
        cacheSize += getFolderSize(getSHFile());
        return getFormatSize(cacheSize);
    }

    /**
     * 清除缓存
     */
    public static void clearAllCache(Context context) {
        // deleteDir removes the cache directory itself, not only its contents. Its boolean result
        // is ignored here, so a partial failure goes unreported.
        deleteDir(context.getCacheDir());
        deleteDir(getSHFile());
        Glide.get(context).clearMemory();//清理内存缓存  可以在UI主线程中进行
    }

    /**
     * 删除文件夹及文件夹内的所有文件
     *
     * @param dir 文件夹
     * @return 是否删除成功
     */
    static boolean deleteDir(File dir) {
        // Deletion is depth-first: children go before their parent, because File.delete fails on a
        // directory that is not empty.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // list() returns null on an I/O error. That case is treated as empty, so the parent's
            // own delete is still attempted and simply fails if anything remains inside it.
            if (children == null) {
                children = new String[0];
            }
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                // The walk stops at the first child that cannot be deleted, so any siblings not
                // yet visited stay on disk.
                if (!success) {
                    return false;
                }
            }
        }
        // For plain files and for directories just emptied above, this single delete gives the
        // result. A null argument yields false.
        return dir != null && dir.delete();
    }

    /**
     * 根据路径获得文件夹大小
     *
     * @param f 文件夹
     * @return 文件大小
     */
    private static long getFolderSize(File f) {
        long size = 0;
        try {
            // listFiles returns null for a plain file or on an I/O error, so such an entry counts
            // as 0 bytes rather than failing.
            File[] files = f.listFiles();
            if (files == null) {
                files = new File[0];
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    size = size + getFolderSize(file);
                } else {
                    size = size + file.length();
                }
            }
        } catch (Exception e) {
            // Any exception, including a null f, ends the walk and returns the bytes summed so
            // far.
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 返回转换后的文件大小
     *
     * @param size 大小
     * @return 文件大小
     */
    private static String getFormatSize(double size) {
        // Units are binary, with 1024 per step. Anything below 1024 bytes gives "0K", which has a
        // different suffix from the other branches.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString keeps BigDecimal from exposing the double's long
            // binary expansion before rounding. For example, 1536 bytes gives 1.5, which prints as
            // "1.50KB".
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            // For example, 5242880 bytes gives kiloByte 5120 and megaByte 5.0, so the result is
            // "5.00MB".
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // Only this branch builds the BigDecimal straight from the double. It still rounds half-up
        // to two places, so 2 TB gives "2.00TB".
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * 保存到相册;
     *
     * @param context 上下文
     * @param url     图片地址
     */
    public static void saveBitmapToAlbum(final BaseActivity context, String url) {
        // The loading indicator is shown before the download. Each path that reaches one of the
        // inner main-thread consumers dismisses it.
        context.showLoading();
        ViewsUtils.getBitmapFromGlide(context, url, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Observable.just plus observeOn(mainThread) posts the UI work to the main thread,
                // so dismissing the dialog and showing the toast do not depend on which thread
                // calls the listener.
                Observable.just(1L).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        context.dismissLoading();
                        DialogUtils.toastLong("图片下载失败，请重试");
                    }
                });
                // Returning false means the listener has not consumed the event, so Glide still
                // passes the failure on to the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Storage permission is requested before writing. RxPermissions.request emits true
                // only when every permission asked for is granted.
                PermissionUtils.getNeededPermission(context.getRxPermissions(), new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Observable.just(1L).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                context.dismissLoading();
                                if (aBoolean) {
                                    // The millisecond timestamp keeps names distinct between
                                    // saves. The name has no extension; the MIME type is set
                                    // separately.
                                    String fileName = "share_" + System.currentTimeMillis();
                                    try {
                                        ContentResolver contentResolver = context.getContentResolver();
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                                        // The RELATIVE_PATH column exists only from Android 10
                                        // (Q). On older versions MediaStore chooses the folder
                                        // itself.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                                        }
                                        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                        if (uri == null) {
                                            // If the insert fails, the method leaves silently: the
                                            // indicator is already dismissed and no toast is
                                            // shown.
                                            return;
                                        }
                                        OutputStream outputStream = contentResolver.openOutputStream(uri);
                                        if (outputStream != null) {
                                            // Quality 100 is the highest JPEG setting. The "saved"
                                            // toast follows whether or not compress reports
                                            // success.
                                            resource.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                            outputStream.close();
                                            DialogUtils.toastLong("保存成功");
                                        }
                                    } catch (Exception e) {
                                        LogUtils.wtf(e.getMessage());
                                        // Any exception from the resolver or the stream ends up
                                        // here. The stream is not closed on this path.
                                        DialogUtils.toastLong("保存失败");
                                    }
                                } else {
                                    // Reached when the consumer receives false, meaning at least
                                    // one requested permission was denied.
                                    DialogUtils.toastLong("无法获取权限，请在设置中授权");
                                }
                            }
                        });
                    }
                });
                // Returning false lets the target still receive the bitmap after this listener has
                // queued the save.
                return false;
            }
        });
    }

}
