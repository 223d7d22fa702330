/*
 * Drives the profile ("我的") tab end to end under Robolectric. Each test logs in through
 * LoginActivity, builds MainActivity from the intent the login started, switches to the tab, then
 * taps views, answers dialogs and passes activity results back by hand. Results are checked on the
 * screens and also outside them: on the server through api() with the app's own token, in the IM
 * SDK, and in files on disk. The main looper is idled after each tap because the screens and
 * dialogs post their work there. Static state left by earlier tests in the same JVM (the shared
 * alert dialog, the click switch, the update download dir) is reset by reflection before anything
 * relies on it.
 */
package com.zd.cstscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.bhm.sdk.bhmlibrary.utils.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liaoinstan.springview.widget.SpringView;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.zd.cstscrm.constants.Constants;
import com.zd.cstscrm.entity.UseInfoEntity;
import com.zd.cstscrm.ui.activity.LabelListActivity;
import com.zd.cstscrm.ui.activity.LoginActivity;
import com.zd.cstscrm.ui.activity.MainActivity;
import com.zd.cstscrm.ui.activity.UpdateAppActivity;
import com.zd.cstscrm.ui.activity.UpdateUserInfoActivity;
import com.zd.cstscrm.ui.fragment.PromoteFragment;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.FilesUtils;
import com.zd.cstscrm.utils.UpdateAppUtils;
import com.zd.cstscrm.views.BaseAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Jobs of the "我的" tab (J35–J41, J07) run from the real screens against the stand-in server as 13800000002, then the
 * rules they rest on (as 13800000001, whose profile these tests leave unchanged).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTabJobsTest {

    /**
     * State other tests may leave in this JVM: BaseAlertDialog's one static dialog still showing over a finished test's
     * screen (the next prompts would reuse it unseen), ButterKnife's click switch off until a looper that is gone runs.
     */
    @Before
    public void clearLeftovers() throws Exception {
        // Both fields are static, so set(null, ...) changes them for the whole JVM; setAccessible
        // lets the write go through even when the field is private.
        Field alert = BaseAlertDialog.class.getDeclaredField("dialog");
        alert.setAccessible(true);
        alert.set(null, null);
        // Setting it to true lets the first click() of this test reach its handler without waiting
        // for a looper to re-enable clicks.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
    }

    /**
     * Changes the nickname on the server behind the app's back, then leaves the tab and comes back
     * so it reloads the profile. The nanoTime suffix (mod 1000, e.g. 李丽417) makes a name left by
     * an earlier run unlikely to match, so the wait cannot pass on stale text.
     */
    @Test
    public void j35_mineTabRefreshesProfileStoresItAndPushesItToHomeTab() throws Exception {
        MainActivity main = loginAndOpenMine().get();
        String fresh = "李丽" + System.nanoTime() % 1000;
        api(main, "user/edit", "nickname", fresh, "tel", "13800000002"); // the profile changed on another device
        // Advances the main looper's clock 2 s so delayed messages posted so far run before the
        // tab switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(main, R.id.ll_one);
        click(main, R.id.ll_four);
        TextView name = (TextView) main.findViewById(R.id.name);
        // Polls until the reloaded profile is shown; the stored entity, the other labels and the
        // home fragment are then expected to carry the same response.
        TestSupport.waitFor(() -> fresh.equals(name.getText().toString()));
        assertEquals(fresh, AppUtils.getUseInfoEntity().getNickname());
        assertEquals("13800000002", ((TextView) main.findViewById(R.id.loginAccount)).getText().toString());
        assertEquals("星辰汽车城西店", ((TextView) main.findViewById(R.id.tvStore)).getText().toString());
        // PromoteFragment may sit directly in MainActivity or one level down in a child fragment
        // manager; fragment() searches both.
        TextView homeName = fragment(main, PromoteFragment.class).getView().findViewById(R.id.tv_name);
        assertEquals(fresh, homeName.getText().toString());
    }

    /**
     * Walks the whole editor: an avatar from the gallery, gender from the bottom sheet's first
     * option, an over-long intro, the text fields, then save. The outcome is checked in three
     * places: the refreshed tab and stored entity, the file uploaded to the server, and the IM
     * profile.
     */
    @Test
    public void j36_editProfileUploadsAvatarSavesFormAndUpdatesIm() throws Exception {
        ActivityController<MainActivity> mainController = loginAndOpenMine();
        MainActivity main = mainController.get();
        click(main, R.id.ll_info);
        UpdateUserInfoActivity edit = (UpdateUserInfoActivity) TestSupport.start(main);
        pickAvatarFromGallery(edit);
        click(edit, R.id.ll_sex);
        click(ShadowDialog.getLatestDialog(), R.id.tv_layout_bottom_dialog_one); // 男
        click(edit, R.id.ll_introduction);
        Dialog intro = ShadowDialog.getLatestDialog();
        ((EditText) intro.findViewById(R.id.et_remark)).setText(repeat("介", 70));
        // Seventy characters go in but the counter reads 64 / 64, so the field stops at 64; the
        // saved intro is later expected to be exactly 64 of them.
        assertEquals("64 / 64", ((TextView) intro.findViewById(R.id.tv_count)).getText().toString());
        click(intro, R.id.tv_sure);
        // 'A' plus nanoTime mod 26 gives one letter from A to Z (remainder 3 gives 丽D), so a name
        // saved by an earlier run rarely matches.
        String name = "丽" + (char) ('A' + System.nanoTime() % 26);
        ((EditText) edit.findViewById(R.id.et_name)).setText(name);
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13900000002");
        ((EditText) edit.findViewById(R.id.et_weChat)).setText("lili_wx");
        ((EditText) edit.findViewById(R.id.et_email)).setText("lili@stub.test");
        click(edit, R.id.btn_save);
        TestSupport.waitFor(edit::isFinishing);
        // Robolectric does not deliver a finished activity's result by itself, so the editor's
        // result code and intent are handed to MainActivity by hand.
        shadowOf(main).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        mainController.pause().resume(); // back on the tab: it refreshes from the server
        TestSupport.waitFor(() -> name.equals(AppUtils.getUseInfoEntity().getNickname()));
        UseInfoEntity.DataEntity me = AppUtils.getUseInfoEntity();
        assertEquals(name, ((TextView) main.findViewById(R.id.name)).getText().toString());
        // Gender 1 is what choosing the sheet's first option (男) is expected to store.
        assertEquals("13900000002 lili_wx lili@stub.test 1 " + repeat("介", 64),
                me.getTel() + " " + me.getWxAccount() + " " + me.getEmail() + " " + me.getGender() + " " + me.getIntro());
        // The key is everything after "/upload/" (8 characters), so .../upload/image/2/abc.png
        // gives image/2/abc.png.
        String key = me.getAvatar().substring(me.getAvatar().indexOf("/upload/") + 8);
        assertTrue(key, key.startsWith("image/2/") && key.endsWith(".png"));
        byte[] png = TestSupport.server().uploadedFile(key);
        // The 400x300 gallery picture must come back as a 320x320 PNG, so the editor crops it
        // square and scales it before uploading.
        Bitmap avatar = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(320, avatar.getWidth());
        assertEquals(320, avatar.getHeight());
        assertEquals("image/png", new URL(me.getAvatar()).openConnection().getContentType()); // stored as the PNG it is
        // The callback may arrive later, so its result is passed out through a one-element array
        // and polled; onError leaves it null and the wait never sees it set.
        V2TIMUserFullInfo[] im = new V2TIMUserFullInfo[1];
        V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(V2TIMManager.getInstance().getLoginUser()),
                new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                    @Override public void onSuccess(List<V2TIMUserFullInfo> list) { im[0] = list.get(0); }
                    @Override public void onError(int code, String desc) { }
                });
        TestSupport.waitFor(() -> im[0] != null);
        // The IM nickname, face URL and gender must match the saved profile, gender again 1.
        assertEquals(name + " " + me.getAvatar() + " 1", im[0].getNickName() + " " + im[0].getFaceUrl() + " " + im[0].getGender());
    }

    /**
     * Pre-checked tags are cleared first, then all 12 boxes are tapped in order; the eleventh tap
     * raises the limit toast and leaves boxes 11 and 12 unchecked.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a common phone: the whole of each view below fits
    public void j37_chooseAtMostTenTagsAndSaveThem() throws Exception {
        MainActivity main = loginAndOpenMine().get();
        click(main, R.id.ll_info);
        UpdateUserInfoActivity edit = (UpdateUserInfoActivity) TestSupport.start(main);
        // The avatar is picked so that the final save gets past the avatar check, which the
        // save-order test shows runs first.
        pickAvatarFromGallery(edit);
        click(edit, R.id.ll_label);
        LabelListActivity labels = (LabelListActivity) TestSupport.start(edit);
        List<CheckBox> boxes = new ArrayList<>();
        // views() collects again on each poll, so the wait ends only once the recycler has bound
        // all 12 boxes.
        TestSupport.waitFor(() -> views(labels.findViewById(R.id.recycler_view), CheckBox.class, boxes).size() == 12);
        for (CheckBox box : boxes) { // every name whole: all its lines within the box
            // The bottom of the last text line must fit the height left after padding; a name that
            // is cut off fails with its own text as the message.
            assertTrue(box.getText() + "", box.getLayout().getLineBottom(box.getLineCount() - 1) <= box.getHeight() - box.getTotalPaddingTop() - box.getTotalPaddingBottom());
        }
        for (CheckBox box : boxes) if (box.isChecked()) tap(box); // the current tags come pre-checked
        for (CheckBox box : boxes) tap(box);
        assertEquals("最多只能选择10个标签", toast());
        assertEquals("[true, true, true, true, true, true, true, true, true, true, false, false]", checked(boxes));
        // The 完成 button is found by its text among the title bar's TextViews.
        views(labels.findViewById(R.id.titleBar), TextView.class, new ArrayList<>()).stream()
                .filter(v -> "完成".contentEquals(v.getText())).findFirst().get().performClick();
        // The tag list's result is handed back to the editor by hand, as for the editor itself
        // above.
        shadowOf(edit).receiveResult(labels.getIntent(), shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        assertEquals("新能源专家，金牌销售，试驾达人，热情，耐心，靠谱，准时守约，讲解细致，回复及时，价格透明",
                ((TextView) edit.findViewById(R.id.tv_label)).getText().toString());
        click(edit, R.id.btn_save);
        TestSupport.waitFor(edit::isFinishing);
        // ids() sorts the ids and drops spaces, so the order the server returns them in does not
        // matter.
        assertEquals("[101,102,103,201,202,203,301,302,303,304]", ids(api(edit, "user/info").getAsJsonArray("tags")));
    }

    /**
     * Both entries open a web screen at baseUrl plus a hash route plus one query of session token,
     * version and platform, e.g. #/statement?session=<token>&v=2.2.0&from=android.
     */
    @Test
    public void j38_promotionRecordsAndResultsOpenTheirH5Pages() throws Exception {
        MainActivity main = loginAndOpenMine().get();
        String query = "?session=" + SPUtils.get(main, "token", "") + "&v=2.2.0&from=android";
        click(main, R.id.ll_promote);
        assertEquals(TestSupport.server().baseUrl() + "#/mygeneralize" + query, shadowOf((WebView) TestSupport.start(main).findViewById(R.id.webView)).getLastLoadedUrl());
        click(main, R.id.ll_results);
        Activity results = TestSupport.start(main);
        assertEquals(TestSupport.server().baseUrl() + "#/statement" + query, shadowOf((WebView) results.findViewById(R.id.webView)).getLastLoadedUrl());
        // The results page must also be opened with changeStatusBar set to true.
        assertTrue(results.getIntent().getBooleanExtra("changeStatusBar", false));
    }

    /**
     * Makes the package manager report an installed WeChat signed with the signature the WeChat
     * SDK checks for, read from the SDK by reflection. The share intent is then caught, unpacked
     * into a SendMessageToWX.Req, and the card's URL is fetched to read the share record the
     * server made.
     */
    @Test
    public void j39_shareBusinessCardAsWeChatMiniProgram() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00); // a WeChat that takes mini-program cards
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        MainActivity main = loginAndOpenMine().get();
        String name = AppUtils.getNickName();
        click(main, R.id.ll_share);
        Intent sent = null;
        // The share may start only after other threads post back to the main looper, so this polls
        // for up to 10 s, idling and sleeping 20 ms each round; if nothing starts, sent stays null
        // and the next line fails.
        for (long end = System.currentTimeMillis() + 10000; sent == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The Req constructor reads back the extras the SDK wrote into the intent.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals("你好，我叫" + name + "，这是我的名片，请惠存", req.message.title);
        WXMiniProgramObject card = (WXMiniProgramObject) req.message.mediaObject;
        assertTrue(card.userName, card.userName.startsWith("gh_stub_xcx")); // the mini program of the signed-in user (native_id)
        JsonObject share = JsonParser.parseString(new OkHttpClient().newCall(new Request.Builder().url(card.webpageUrl).build()).execute().body().string())
                .getAsJsonObject().getAsJsonObject("data");
        // The first two fields print as raw JSON, so they must be numbers (a string would print
        // quoted); the id is read with getAsString and may be either.
        assertEquals("4 6 2", share.get("share_platform") + " " + share.get("share_content_type") + " " + share.get("share_content_id").getAsString());
    }

    /**
     * Waits for the update flag set by the check that runs when the home tab opens. The about
     * screen must show the version with the update hint, and each agreement link must load its
     * constant URL.
     */
    @Test
    public void j40_aboutShowsVersionAndOpensTheAgreements() throws Exception {
        MainActivity main = loginAndOpenMine().get();
        TestSupport.waitFor(UpdateAppUtils::hasNew); // the home tab's silent check found 2.3.0
        click(main, R.id.ll_version);
        Activity about = TestSupport.start(main);
        // The two labels are joined with one space, so the expected text is the info "CRM
        // v2.2.0" followed by the hint.
        assertEquals("CRM    v2.2.0 有版本可更新", ((TextView) about.findViewById(R.id.tv_info)).getText() + " " + ((TextView) about.findViewById(R.id.tv_new_tips)).getText());
        click(about, R.id.tv_privacy);
        assertEquals(Constants.PRIVACY_AGREEMENT_URL, shadowOf((WebView) TestSupport.start(about).findViewById(R.id.webView)).getLastLoadedUrl());
        click(about, R.id.tv_service);
        assertEquals(Constants.SERVICE_AGREEMENT_URL, shadowOf((WebView) TestSupport.start(about).findViewById(R.id.webView)).getLastLoadedUrl());
        // The hash routes are checked too, so swapped constant values would fail here even though
        // each link loads its own constant.
        assertTrue(Constants.PRIVACY_AGREEMENT_URL.endsWith("#/privacyProtocol") && Constants.SERVICE_AGREEMENT_URL.endsWith("#/serviceProtocol"));
    }

    /**
     * Writes 300 KB to update.apk in the download dir and 100 KB to the cache dir before the tab
     * opens. After the confirm dialog, the label, the toast, both files and a fresh size reading
     * must all show the clearing.
     */
    @Test
    public void j41_clearCacheEmptiesCacheAndDownloadsAndShowsZero() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(FilesUtils.getSHPath() + "update.apk");
        File cached = new File(app.getCacheDir(), "image_cache.bin");
        // mkdirs because this sandbox may not have the download dir yet.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[300 * 1024]);
        Files.write(cached.toPath(), new byte[100 * 1024]);
        MainActivity main = loginAndOpenMine().get();
        TextView size = (TextView) main.findViewById(R.id.tv_cache);
        // The pattern allows 400.00 to 499.99 KB: the 400 KB written here plus under 100 KB of
        // anything else cached.
        assertTrue(size.getText().toString(), size.getText().toString().matches("4\\d\\d\\.\\d\\dKB"));
        click(main, R.id.ll_clear);
        click(dialogTitled("是否清除缓存？"), R.id.btn_alert_dialog_right);
        assertEquals("0K 清除缓存成功 false false 0K", size.getText() + " " + toast() + " " + apk.exists() + " " + cached.exists() + " " + FilesUtils.getTotalCacheSize(main));
    }

    /**
     * Ignoring the notice from the home tab's check must still leave a red dot on the version row;
     * the update is then downloaded from the about screen and handed to the installer.
     */
    @Test
    public void j07_updateFoundAtHomeThenDownloadedFromAboutAndInstalled() throws Exception {
        MainActivity main = loginAndOpenMine().get();
        click(dialogTitled(NOTICE), R.id.btn_alert_dialog_left); // the home tab's silent check: 忽略
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Going to the second tab and back binds the tab again after 忽略 was pressed.
        click(main, R.id.ll_two);
        click(main, R.id.ll_four);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_version_red).getVisibility());
        click(main, R.id.ll_version);
        UpdateAppActivity about = (UpdateAppActivity) TestSupport.start(main);
        // Points the download at this sandbox's dir, where the file check below looks.
        downloadsHere();
        click(about, R.id.btn_check);
        click(dialogTitled(NOTICE), R.id.btn_alert_dialog_right); // 更新
        Dialog progress = ShadowDialog.getLatestDialog();
        // The download runs off the main thread; the wait ends when the install intent is queued,
        // and the next line takes it.
        TestSupport.waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        // The APK is handed over as a FileProvider content URI, which is why the read grant is
        // checked next.
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive com.talnovan.cstscrm.fileprovider",
                install.getAction() + " " + install.getType() + " " + install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("/Download/update.apk"));
        // The file must hold exactly the body the server serves for the update, read as UTF-8
        // text.
        assertEquals("stand-in apk bytes for the update download", new String(Files.readAllBytes(new File(FilesUtils.getSHPath() + "update.apk").toPath()), StandardCharsets.UTF_8));
        // The progress dialog must end at 100 % and be closed; SPUtils.get defaults to true, so
        // false means isLogin was stored as false.
        assertEquals("100% 100 false false", ((TextView) progress.findViewById(R.id.tv_progress)).getText() + " "
                + ((ProgressBar) progress.findViewById(R.id.update_pb)).getProgress() + " " + progress.isShowing() + " " + SPUtils.get(about, "isLogin", true));
    }

    /**
     * Publishes 2.2.0, the running version, so a manual check only toasts; then 3.0 with flag 1,
     * so the notice appears with only the center button and ignores back. The finally block
     * restores 2.3.0 with flag 0, which the other tests expect.
     */
    @Test
    public void updateCheckWhenAlreadyNewestAndWhenForced() throws Exception {
        try {
            TestSupport.server().publishVersion("2.2.0", 0);
            MainActivity main = loginAndOpenMine().get();
            click(main, R.id.ll_version);
            Activity about = TestSupport.start(main);
            click(about, R.id.btn_check);
            TestSupport.waitFor(() -> "当前已经为最新版本".equals(toast()));
            assertEquals(null, dialogTitledNow(NOTICE)); // nor did the silent check at start show one
            TestSupport.server().publishVersion("3.0", 1); // above 2.2.0 part by part, though "30" < "220" with the dots removed
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second tap within 1 s is ignored
            click(about, R.id.btn_check);
            Dialog forced = dialogTitled(NOTICE);
            // In this mode the center button shows and the container of the left and right buttons
            // is gone.
            assertEquals(View.VISIBLE + " " + View.GONE, forced.findViewById(R.id.btn_alert_dialog_center).getVisibility() + " "
                    + forced.findViewById(R.id.ll_alert_dialog_btn).getVisibility());
            // Back on a cancelable dialog would dismiss it; staying shown means this one is not
            // cancelable.
            forced.onBackPressed();
            assertTrue(forced.isShowing());
        } finally {
            TestSupport.server().publishVersion("2.3.0", 0);
        }
    }

    /**
     * Confirming and cancelling both happen while the server is held, so the cancel comes before
     * the download gets any reply.
     */
    @Test
    public void updateDownloadCancelledLeavesNoFileAndNoInstall() throws Exception {
        MainActivity main = loginAndOpenMine().get();
        downloadsHere();
        Dialog prompt = dialogTitled(NOTICE);
        Dialog progress;
        synchronized (TestSupport.server()) { // the server answers nothing meanwhile: the download is still waiting
            click(prompt, R.id.btn_alert_dialog_right);
            progress = ShadowDialog.getLatestDialog();
            click(progress, R.id.tv_cancel);
        }
        // Real time for the released server and the download thread to react, then an idle to run
        // what they posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity gives null when nothing was started, so "null" means no installer
        // intent.
        assertEquals("false false null", progress.isShowing() + " " + new File(FilesUtils.getSHPath() + "update.apk").exists() + " "
                + shadowOf(main).getNextStartedActivity());
    }

    /**
     * Each save must fail on the first rule not met, in the order avatar, empty name, name too
     * long, empty phone. The last save passes every check, but its crop is deleted while the
     * upload is under way: the loading dialog must close, the editor stay open and the server
     * avatar stay empty.
     */
    @Test
    public void profileSaveChecksInOrderAndAFailedUploadKeepsTheEditorOpen() throws Exception {
        MainActivity main = loginAndOpenMine("13800000001").get(); // seeded without an avatar
        click(main, R.id.ll_info);
        UpdateUserInfoActivity edit = (UpdateUserInfoActivity) TestSupport.start(main);
        EditText name = (EditText) edit.findViewById(R.id.et_name);
        EditText phone = (EditText) edit.findViewById(R.id.et_phone);
        // With the name emptied, the name rule is what fails once the avatar rule passes.
        name.setText("");
        assertEquals("请上传头像", save(edit));
        pickAvatarFromGallery(edit);
        assertEquals("请输入姓名", save(edit));
        // Seven Chinese characters, thirteen Latin letters, two letters with six Chinese
        // characters, and a name with a space must all get the same length message; each sample is
        // its assertion's message.
        for (String tooLong : new String[]{"王小明王小明王", "abcdefghijklm", "ab中文中文中文", "王 明"}) {
            name.setText(tooLong);
            assertEquals(tooLong, "姓名不能超过，6位中文字符或者英文12个字符", save(edit));
        }
        // 王小明ab (three Chinese characters, two letters) is accepted, so the empty phone is what
        // fails next.
        name.setText("王小明ab");
        phone.setText("");
        assertEquals("请输入手机号", save(edit));
        phone.setText("13800000001");
        Dialog loading;
        synchronized (TestSupport.server()) { // the crop is removed while the upload credentials are on their way
            // null means no toast: every check passed and the upload began.
            assertEquals(null, save(edit));
            loading = ShadowDialog.getLatestDialog();
            // Deletes every file in the download dir, the crop among them; each delete must
            // succeed.
            for (File f : new File(FilesUtils.getSHPath()).listFiles()) assertTrue(f.delete());
        }
        TestSupport.waitFor(() -> !loading.isShowing());
        assertTrue(!edit.isFinishing());
        // An empty avatar on the server shows the failed upload saved nothing.
        assertEquals("", api(edit, "user/info").get("avatar").getAsString());
    }

    /**
     * Account 13800000001 holds two tags, so boxes 1 and 4 start checked. A pull-to-refresh binds
     * the groups again; after a new adapter appears, each of the three group lists must hold
     * exactly one item decoration, so spacing is not added on each refresh.
     */
    @Test
    public void tagListPreChecksCurrentTagsAndKeepsOneSpacingPerGroupOnRefresh() throws Exception {
        MainActivity main = loginAndOpenMine("13800000001").get(); // tags 101 and 201
        click(main, R.id.ll_info);
        UpdateUserInfoActivity edit = (UpdateUserInfoActivity) TestSupport.start(main);
        click(edit, R.id.ll_label);
        LabelListActivity labels = (LabelListActivity) TestSupport.start(edit);
        List<CheckBox> boxes = new ArrayList<>();
        TestSupport.waitFor(() -> views(labels.findViewById(R.id.recycler_view), CheckBox.class, boxes).size() == 12);
        assertEquals("[true, false, false, true, false, false, false, false, false, false, false, false]", checked(boxes));
        List<RecyclerView> lists = new ArrayList<>();
        // Index 0 is the outer recycler, since collect() includes the root; index 1 is the first
        // group's list.
        Object firstBind = views(labels.findViewById(R.id.recycler_view), RecyclerView.class, lists).get(1).getAdapter();
        ((SpringView) labels.findViewById(R.id.spring_view)).callFresh(); // pull to refresh: the groups are bound again
        TestSupport.waitFor(() -> views(labels.findViewById(R.id.recycler_view), RecyclerView.class, lists).get(1).getAdapter() != firstBind);
        // Four lists: the outer recycler and three groups.
        assertEquals(4, lists.size());
        for (RecyclerView group : lists.subList(1, 4)) assertEquals(1, group.getItemDecorationCount());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in through the login screen as 13800000002 and opens the "我的" tab of the main screen it starts. */
    private static ActivityController<MainActivity> loginAndOpenMine() throws Exception {
        return loginAndOpenMine("13800000002");
    }

    /**
     * Logs in with the given account and TestSupport.PASSWORD, builds MainActivity from the intent
     * the login started, and switches to the fourth tab.
     */
    private static ActivityController<MainActivity> loginAndOpenMine(String account) throws Exception {
        // Called for its side effects only, before any screen makes a request.
        TestSupport.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE); // asked at each screen's start
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText(account);
        ((EditText) login.findViewById(R.id.et_login__password)).setText(TestSupport.PASSWORD);
        click(login, R.id.btn_login);
        TestSupport.waitFor(login::isFinishing);
        // Under Robolectric the login only records its started intent, so MainActivity is built
        // from that intent here.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        click(main.get(), R.id.ll_four);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The update notice of the stand-in server's release. */
    private static final String NOTICE = "1.修复已知问题\n2.优化线索列表";

    /** The latest showing BaseAlertDialog with this title, once it shows. */
    private static Dialog dialogTitled(String title) throws Exception {
        // Polls until a match shows, then scans once more to return it.
        TestSupport.waitFor(() -> dialogTitledNow(title) != null);
        return dialogTitledNow(title);
    }

    /**
     * Scans from the newest shown dialog back; dialogs without this title view and dismissed ones
     * are skipped, so an old copy of the same prompt is not returned.
     */
    private static Dialog dialogTitledNow(String title) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            TextView t = d.findViewById(R.id.tv_alert_dialog_title);
            if (d.isShowing() && t != null && title.contentEquals(t.getText())) return d;
        }
        return null;
    }

    /** UpdateAppUtils fixed its download dir when first loaded, maybe in an earlier test's sandbox: point it at this one's. */
    private static void downloadsHere() throws Exception {
        Field dir = UpdateAppUtils.class.getDeclaredField("filePath");
        dir.setAccessible(true);
        dir.set(null, FilesUtils.getSHPath());
    }

    /** Taps 保存 (a second tap within 1 s would be ignored) and returns the toast it gave. */
    private static String save(UpdateUserInfoActivity edit) {
        // Advancing 1 s first clears the double-tap guard left by the previous save; resetting the
        // toasts makes a save that shows none return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowToast.reset();
        click(edit, R.id.btn_save);
        return toast();
    }

    /** Answers the avatar sheet's "相册" with a 400x300 picture from the gallery. */
    private static void pickAvatarFromGallery(UpdateUserInfoActivity edit) throws Exception {
        click(edit, R.id.ll_head);
        click(ShadowDialog.getLatestDialog(), R.id.tv_layout_bottom_dialog_one);
        // Choosing 相册 must start an ACTION_PICK for result; the reply is a file Uri to a freshly
        // written 400x300 PNG in the cache dir.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(edit.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Taps a view and runs what the tap posted (ButterKnife re-enables its clicks through the main looper). */
    private static void click(Object screen, int id) {
        // screen must be an Activity or a Dialog; anything else throws ClassCastException.
        View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast (DialogUtils shows its own toast view). */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has shown since the last reset; otherwise reads the text view
        // inside the custom toast layout.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /**
     * repeat("介", 3) gives 介介介; n of zero or less gives an empty string.
     */
    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(s);
        return b.toString();
    }

    /**
     * Looks one level into each fragment's children and no deeper; throws AssertionError when
     * nothing matches.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return type.cast(c);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** A call to the stand-in server with the signed-in user's token, as another client of the account makes it: a form POST when form values are given, else a GET. */
    private static JsonObject api(Activity a, String path, String... form) throws Exception {
        Request.Builder request = new Request.Builder().url(TestSupport.server().baseUrl() + path)
                .header("Authorization", AppUtils.getToken(a));
        if (form.length > 0) {
            FormBody.Builder body = new FormBody.Builder();
            // form holds name and value pairs, so its length must be even; an odd length throws
            // ArrayIndexOutOfBoundsException on the last name.
            for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
            request.post(body.build());
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            assertEquals(200, response.code());
            // Any status but 200 fails; only the response's data object is returned.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** The views of a type under root, in layout order, added to into. */
    private static <T extends View> List<T> views(View root, Class<T> type, List<T> into) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lets pending layout passes run
        // into is cleared and refilled, so a caller can pass one list to every poll and read it
        // afterwards.
        into.clear();
        collect(root, type, into);
        return into;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> into) {
        // Depth-first, parent before its children, the root included.
        if (type.isInstance(v)) into.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, into);
    }

    /** A finger tap (down, up) on a view, then what it posted. */
    private static void tap(View v) {
        // Both events share the down time t; the up follows 50 ms later at (1, 1) inside the view,
        // so it counts as a tap and not a long press.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String checked(List<CheckBox> boxes) {
        List<Boolean> states = new ArrayList<>();
        for (CheckBox b : boxes) states.add(b.isChecked());
        return states.toString();
    }

    private static String ids(JsonArray tags) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement t : tags) ids.add(t.getAsJsonObject().get("id").getAsInt());
        // Sorting removes the server's order: ids 201 and 101 give [101,201].
        Collections.sort(ids);
        return ids.toString().replace(" ", "");
    }
}
