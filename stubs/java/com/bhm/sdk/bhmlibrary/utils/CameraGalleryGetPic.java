// Stand-in for the unserved bhm bhmlibrary: CameraGalleryGetPic, written from this app's calls.
package com.bhm.sdk.bhmlibrary.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.bhm.sdk.bhmlibrary.interfaces.PictureCall;
import com.bhm.sdk.onresult.ActivityResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture from the gallery (ACTION_PICK) or the camera (ACTION_IMAGE_CAPTURE), optionally centre-crops and
 * scales it to the size asked, saves it into the picture dir in the format asked and passes the file path to
 * PictureCall (null when cancelled or unreadable). Results are routed through ActivityResult.
 */
public class CameraGalleryGetPic {
    public static final Bitmap.CompressFormat FORMAT_PNG = Bitmap.CompressFormat.PNG;
    public static final Bitmap.CompressFormat FORMAT_JPEG = Bitmap.CompressFormat.JPEG;

    private final Activity activity;
    private String picPath;
    private boolean crop;
    private int width, height;
    private Bitmap.CompressFormat format = FORMAT_JPEG;

    private CameraGalleryGetPic(Activity activity) {
        this.activity = activity;
    }

    public static Builder newBuilder(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final CameraGalleryGetPic p;

        Builder(Activity activity) {
            p = new CameraGalleryGetPic(activity);
        }

        public Builder setPicPath(String dir) { p.picPath = dir; return this; }

        public Builder isCrop(boolean crop) { p.crop = crop; return this; }

        public Builder setScale(int width, int height) { p.width = width; p.height = height; return this; }

        public Builder setFormat(Bitmap.CompressFormat format) { if (format != null) p.format = format; return this; }

        public CameraGalleryGetPic build() { return p; }
    }

    public void galleryGetPic(PictureCall call) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        new ActivityResult(activity).startForResult(intent, (code, data) -> call.result(
                code == Activity.RESULT_OK && data != null && data.getData() != null ? save(data.getData(), null) : null));
    }

    public void cameraGetPic(PictureCall call) {
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File photo = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri out = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (RuntimeException e) {
            // no FileProvider for that dir: the camera then returns only a thumbnail in "data"
        }
        new ActivityResult(activity).startForResult(intent, (code, data) -> {
            if (code != Activity.RESULT_OK) {
                call.result(null);
                return;
            }
            Bundle extras = data == null ? null : data.getExtras();
            Object thumb = extras == null ? null : extras.get("data");
            if (photo.length() > 0) call.result(save(Uri.fromFile(photo), null));
            else call.result(thumb instanceof Bitmap ? save(null, (Bitmap) thumb) : null);
        });
    }

    private String save(Uri uri, Bitmap bitmap) {
        try {
            if (bitmap == null) bitmap = decode(uri);
            if (bitmap == null) return null;
            if (crop && width > 0 && height > 0) bitmap = centerCrop(bitmap);
            File dir = picPath == null || picPath.isEmpty() ? activity.getCacheDir() : new File(picPath);
            dir.mkdirs();
            String ext = format == FORMAT_PNG ? ".png" : format == FORMAT_JPEG ? ".jpg" : ".webp";
            File out = new File(dir, "pic_" + System.currentTimeMillis() + ext);
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(format, 90, os);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** Decodes with a sample size that keeps the picture at least the target size (at most ~2048 px otherwise). */
    private Bitmap decode(Uri uri) throws Exception {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        int need = crop && width > 0 ? Math.max(width, height) : 2048;
        int sample = 1;
        while (Math.min(o.outWidth, o.outHeight) / (sample * 2) >= need) sample *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, o);
        }
    }

    private Bitmap centerCrop(Bitmap b) {
        float scale = Math.max(width / (float) b.getWidth(), height / (float) b.getHeight());
        int sw = Math.max(width, Math.round(b.getWidth() * scale)), sh = Math.max(height, Math.round(b.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(b, sw, sh, true);
        return Bitmap.createBitmap(scaled, (sw - width) / 2, (sh - height) / 2, width, height);
    }
}
