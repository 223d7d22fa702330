package com.zd.cstscrm.scan;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫码辅助：解码相机预览帧、相机打开失败提示
 */
public class CaptureHelper {

    private static final QRCodeReader reader = new QRCodeReader();

    /**
     * Decodes a whole NV21 preview frame (only its Y plane is read). Returns the QR text, or null
     * when the frame holds no readable QR code.
     */
    public static String decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                0, 0, width, height, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * The button and a cancel both finish the activity.
     */
    public static void showCameraError(Activity activity) {
        FinishListener listener = new FinishListener(activity);
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("相机打开失败，请检查相机权限或稍后重试")
                .setPositiveButton("确定", listener)
                .setOnCancelListener(listener)
                .show();
    }
}
