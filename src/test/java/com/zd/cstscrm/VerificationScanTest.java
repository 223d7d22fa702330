/*
 * Tests QR-code verification end to end. The server issues a code, the camera screen is opened
 * from the main screen and fed a synthetic NV21 preview frame, and the test checks the beep and
 * the details screen's result for a fresh, reused or missing code. Other tests cover the close
 * button, a denied camera permission and vibration on a silent ringer. Helpers do by hand what
 * Robolectric does not: firing the surface callbacks so the camera opens, drawing the code into a
 * frame, answering the system permission screen, and skipping component-less intents when reading
 * the next started activity. ScanUtils keeps its player in a static field, so setUp clears it
 * before every test.
 */
package com.zd.cstscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.ui.activity.MainActivity;
import com.zd.cstscrm.ui.activity.VerificationCameraActivity;
import com.zd.cstscrm.ui.activity.VerificationDetailsActivity;
import com.zd.cstscrm.utils.ScanUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** J08: scan a customer's QR code on the camera screen and verify it on the server. */
@RunWith(RobolectricTestRunner.class)
public class VerificationScanTest {
    /**
     * These are the action and extras of the system intent that a permission request starts.
     * deny() reads the asked names from it and answers with results under these keys.
     */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSIONS_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    @Before
    public void setUp() {
        // beep.wav stands in for any playable clip; the player is cached across calls, so start each test without one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ReflectionHelpers.setStaticField(ScanUtils.class, "mediaPlayer", null);
    }

    @Test
    public void scanIssuedCodeVerifiesItAndReturnsHome() throws Exception {
        // The code is issued by the server first, so the details screen later finds it unused.
        String code = TestSupport.server().issueCancelCode();
        MainActivity main = TestSupport.loginAndOpenMain();
        // Both permissions are granted up front, so the camera tap opens the scanner instead of
        // the permission screen.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.VIBRATE, Manifest.permission.CAMERA);
        main.findViewById(R.id.iv_camera).performClick();
        VerificationCameraActivity scanner = (VerificationCameraActivity) TestSupport.start(main);
        // The scanner opens its camera only once the surface exists, so previewing can be checked
        // only after showSurface.
        Camera camera = showSurface(scanner);
        assertTrue(shadowOf(camera).isPreviewing());

        // Decoding happens inside this callback: with no idle in between, the beep has already
        // started and the scanner is finishing.
        shadowOf(camera).invokePreviewCallback(frame(camera, code));
        MediaPlayer beep = ReflectionHelpers.getStaticField(ScanUtils.class, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());
        assertTrue(scanner.isFinishing());

        // The scanner's startActivity was only recorded, so the details screen is built from that
        // intent.
        Activity details = TestSupport.start(scanner);
        TextView tips = details.findViewById(R.id.tv_error_tips);
        // The verify request finishes off the main thread, so waitFor keeps pumping the looper
        // until the title shows the success text.
        TestSupport.waitFor(() -> "核销成功".equals(tips.getText().toString()));
        details.findViewById(R.id.btn_result).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(details).getComponent().getClassName());
        // single task: the start comes back to the one main screen and closes the screens above it
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(new ComponentName(main, MainActivity.class), 0).launchMode);
    }

    @Test
    public void detailsRefuseAUsedCodeWithTheServerMessageAndAnEmptyOneUnasked() throws Exception {
        // details() builds the screen straight from a data extra, skipping the scanner. The second
        // call with the same code gets the server's refusal message.
        String code = TestSupport.server().issueCancelCode();
        TestSupport.loginAndOpenMain();
        assertEquals("核销成功", details(code).getText().toString());
        TextView again = details(code);
        Activity screen = (Activity) again.getContext();
        assertEquals("核销失败", again.getText().toString());
        assertEquals("该券已核销，请勿重复核销", ((TextView) screen.findViewById(R.id.tv_error_msg)).getText().toString());
        screen.findViewById(R.id.btn_result).performClick();
        // After a failure the button only finishes the screen and starts nothing.
        assertTrue(screen.isFinishing());
        assertNull(nextScreen(screen));

        // With no data extra, the failure texts and the retry label are checked at once, without
        // waiting for any answer.
        Activity empty = Robolectric.buildActivity(VerificationDetailsActivity.class).setup().get();
        assertEquals("核销失败", ((TextView) empty.findViewById(R.id.tv_error_tips)).getText().toString());
        assertEquals("二维码不正确，请确保是客户出示的二维码", ((TextView) empty.findViewById(R.id.tv_error_msg)).getText().toString());
        assertEquals("重新核销", ((TextView) empty.findViewById(R.id.btn_result)).getText().toString());
    }

    @Test
    public void scannerIgnoresAFrameWithoutACodeAndClosesOnTheCloseButton() throws Exception {
        VerificationCameraActivity scanner = Robolectric.buildActivity(VerificationCameraActivity.class).setup().get();
        Camera camera = showSurface(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame is width*height luma bytes plus half as many chroma bytes; for example, a
        // 640x480 preview needs 640*480*3/2 = 460800 bytes.
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        // A uniform grey frame holds no code, so decoding finds nothing and the scanner keeps
        // previewing.
        Arrays.fill(blank, (byte) 200);
        shadowOf(camera).invokePreviewCallback(blank);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(scanner.isFinishing());
        assertNull(nextScreen(scanner));
        assertTrue(shadowOf(camera).isPreviewing());

        scanner.findViewById(R.id.iv_close).performClick();
        // ButterKnife turns all @OnClick views off until its re-enable post has run: let it run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void deniedCameraToastsAndOpensNoScanner() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        deny(main); // the permissions the app asks for on start
        main.findViewById(R.id.iv_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This second deny answers the request the camera tap made. CAMERA is among its names, and
        // the denial leads to the toast and to no scanner.
        assertTrue(Arrays.asList(deny(main)).contains(Manifest.permission.CAMERA));
        assertEquals("无法获取权限，请在设置中授权", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        assertNull(nextScreen(main));
    }

    @Test
    public void silentRingerVibratesWithoutBeeping() {
        BaseActivity screen = Robolectric.buildActivity(VerificationDetailsActivity.class).setup().get();
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // With the ringer silent, the player is only prepared, not started, and the vibrator
        // records 300 ms.
        ScanUtils.playBeep(screen, true);
        MediaPlayer beep = ReflectionHelpers.getStaticField(ScanUtils.class, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(beep).getState());
        assertEquals(300, shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        ScanUtils.playBeep(screen, false);
        // The same player object read earlier is now started, which shows the cached player is
        // reused rather than recreated.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());
    }

    /** Answers the system permission screen the activity opened last as a user who denies all; returns what it asked. */
    private static String[] deny(Activity activity) {
        Intent ask = null;
        // Every recorded start is drained and the last permission request among them is kept. At
        // least one request must have been started.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (PERMISSIONS.equals(next.getAction())) ask = next;
        }
        String[] names = ask.getStringArrayExtra(PERMISSIONS_NAMES);
        int[] denied = new int[names.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The result is delivered the way the system screen reports back: RESULT_OK with the asked
        // names and one PERMISSION_DENIED per name.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(PERMISSIONS_NAMES, names).putExtra(PERMISSIONS_RESULTS, denied));
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }

    /** The next screen the activity started, permission requests skipped. */
    private static Intent nextScreen(Activity activity) {
        Intent next;
        // Intents with no component, such as permission requests, are skipped; null means no
        // screen was started.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Lets the preview surface appear (no display here) and returns the camera the screen opened. */
    private static Camera showSurface(VerificationCameraActivity scanner) {
        SurfaceView view = (SurfaceView) scanner.findViewById(R.id.preview_view);
        SurfaceHolder holder = view.getHolder();
        // There is no display, so the fake holder's registered callbacks are called by hand. The
        // screen's camera field is read only after they ran.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return ReflectionHelpers.getField(scanner, "camera");
    }

    /** An NV21 preview frame of the camera's preview size showing the QR code of text. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // The 300x300 matrix is centred in the frame; a preview smaller than 300 pixels on a side
        // would cut off its edges.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        byte[] nv21 = new byte[w * h * 3 / 2];
        // 128 is neutral chroma for the trailing UV half; the luma half is overwritten by the loop
        // below.
        Arrays.fill(nv21, (byte) 128);
        // For a 640x480 preview, left = (640-300)/2 = 170 and top = (480-300)/2 = 90.
        int left = (w - qr.getWidth()) / 2, top = (h - qr.getHeight()) / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean dark = x >= left && y >= top && x - left < qr.getWidth() && y - top < qr.getHeight() && qr.get(x - left, y - top);
                // Only luma is written: dark modules become 0 and everything else, the margin
                // included, becomes 255.
                nv21[y * w + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }

    /** Opens the details screen for a scanned code and returns its result title once the server answered. */
    private static TextView details(String code) throws Exception {
        Intent intent = new Intent().putExtra("data", code);
        Activity screen = Robolectric.buildActivity(VerificationDetailsActivity.class, intent).setup().get();
        TextView tips = screen.findViewById(R.id.tv_error_tips);
        // An empty title means the answer has not arrived yet; any text, success or failure, ends
        // the wait.
        TestSupport.waitFor(() -> tips.getText().length() > 0);
        return tips;
    }
}
