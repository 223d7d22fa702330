/*
 * Reads QR codes from the camera preview and, on the first successful decode, stores the result
 * under "data" and opens the verification details screen. The camera is opened in onResume and
 * released in onPause, onDestroy or on failure. The preview starts from whichever of onResume or
 * surfaceCreated comes second, since it needs both an open camera and a surface. Frames reach
 * onPreviewFrame until one decodes; the scanned flag then stops further decoding and keeps a later
 * resume from reopening the camera.
 */
package com.zd.cstscrm.ui.activity;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.scan.CaptureHelper;
import com.zd.cstscrm.utils.ScanUtils;

import java.io.IOException;

/**
 * 扫码核销：相机预览中识别二维码，识别成功后带着 "data" 进入核销详情
 */
public class VerificationCameraActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    @BindView(R.id.rl_background)
    protected FrameLayout rl_background;
    @BindView(R.id.iv_scan)
    protected ImageView iv_scan;
    @BindView(R.id.preview_view)
    protected SurfaceView surfaceView;

    /**
     * Open from onResume until onPause; null otherwise.
     */
    protected Camera camera;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume reads it to decide whether
     * it must start the preview itself.
     */
    private boolean hasSurface;
    /**
     * Once true, stays true for this activity: frames are ignored and onResume returns early.
     */
    private boolean scanned;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_verification_camera;
    }

    @Override
    protected void init() {
        super.init();
        getSwipeBackLayout().setEnableGesture(false);
        surfaceView.getHolder().addCallback(this);
        //扫描线上下移动
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
        // Moves the scan line from the top (0) to the bottom (1 × parent height) in 2 s,
        // restarting from the top on each repeat.
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        iv_scan.startAnimation(animation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A scan has already succeeded and the screen is finishing, so the camera is not reopened.
        if (scanned) return;
        // Camera.open throws RuntimeException when the camera is busy or cannot be opened, and
        // returns null when there is no back-facing camera; both cases end in the error message
        // below.
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            CaptureHelper.showCameraError(this);
            return;
        }
        // Rotates only what is displayed, for portrait; the frame bytes passed to onPreviewFrame
        // keep the sensor orientation.
        camera.setDisplayOrientation(90);
        // Frames are delivered only once the preview runs, i.e. after the surface exists.
        camera.setPreviewCallback(this);
        // If the surface already exists (for example on a return from pause), start now; otherwise
        // surfaceCreated starts the preview.
        if (hasSurface) startPreview(surfaceView.getHolder());
    }

    private void startPreview(SurfaceHolder holder) {
        // surfaceCreated can arrive while no camera is open, after a failed open or a release in
        // onPause.
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // Releases the camera so it is not held after the preview fails, and leaves camera
            // null so later calls do nothing.
            releaseCamera();
            CaptureHelper.showCameraError(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Guards against frames that are already queued when a scan succeeds.
        if (scanned || data == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        String result = CaptureHelper.decode(data, size.width, size.height);
        // No code found in this frame; wait for the next one.
        if (result == null) return;
        // Set before releasing and navigating so that no other frame can start a second
        // navigation.
        scanned = true;
        releaseCamera();
        ScanUtils.playBeep(this, true);
        setValue("data", result);
        skipActivityAndFinish(this, VerificationDetailsActivity.class);
    }

    @OnClick({R.id.iv_close})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_close) activityFinish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation starts the preview; hasSurface stays true until the surface is
        // destroyed.
        if (!hasSurface) {
            hasSurface = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next surfaceCreated starts the preview again if a camera is open.
        hasSurface = false;
    }

    private void releaseCamera() {
        if (camera == null) return;
        // The callback is cleared before stopping, so no frame reaches onPreviewFrame after
        // release. Nulling the field makes repeat calls, such as onPause followed by onDestroy, do
        // nothing.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return false;
    }
}
