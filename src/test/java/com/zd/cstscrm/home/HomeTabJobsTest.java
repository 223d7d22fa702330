/*
 * Tests the promotion dashboard on the home tab under Robolectric. Each test logs in through
 * TestSupport against a local test server and waits for PromoteFragment's two banners and coupon
 * list to fill. It then clicks views and compares texts, toasts, dialogs or the URL sent to
 * WebViewActivity with expected values. The static helpers share this flow: find locates the
 * fragment inside nested fragment managers, page turns a Banner to one item, click drains the main
 * looper, and h5 rebuilds the expected address from the server port, the stored token and the
 * package version. The expected values depend on what the server returns for the logged-in
 * account.
 */
package com.zd.cstscrm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bhm.sdk.bhmlibrary.utils.SPUtils;
import com.youth.banner.Banner;
import com.zd.cstscrm.R;
import com.zd.cstscrm.TestSupport;
import com.zd.cstscrm.entity.PromoteTaskEntity;
import com.zd.cstscrm.ui.activity.LoginActivity;
import com.zd.cstscrm.ui.activity.MainActivity;
import com.zd.cstscrm.ui.activity.WebViewActivity;
import com.zd.cstscrm.ui.fragment.PromoteFragment;
import com.zd.cstscrm.utils.DialogUtils;
import com.zd.cstscrm.utils.SingleMethodUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Home tab, promotion: J09 dashboard, J10 targets dialog, J11-J13 H5 pages, J14 share, J15 mini-program. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabJobsTest {
    /**
     * Toast text expected when a share or mini-program launch finds no client app installed; j14
     * and j15 compare against it.
     */
    static final String NO_WECHAT = "请先安装最新版微信";

    /**
     * Depth-first search: each fragment of fm is checked, then its child manager is searched
     * before the next sibling, so the first match in that order is returned. Returns null when
     * nothing matches at any depth; the unchecked cast holds because isInstance was checked first.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return (T) f;
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Runs every task queued on the main looper. Without it, work the app posts (adapter binding,
     * dialogs, toasts) would not have run yet when assertions read the views.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A wrong id fails loudly: a missing view gives NullPointerException and a view that is not a
     * TextView gives ClassCastException.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Clicks, then idles, so the click handler and anything it posts have finished before the
     * caller asserts.
     */
    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    /** The text of the latest toast (the app's custom toast view), then forgets it; null when none was shown. */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Resetting means the next toast() sees only toasts shown after this call, so a stale
        // toast cannot satisfy a later assertion.
        ShadowToast.reset();
        // The app's toast uses a custom view, so the text is read from its tv_toast child.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The H5 address the app builds for a page: h5 host, page, the raw session token, version, platform. */
    static String h5(String page) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return "http://127.0.0.1:" + TestSupport.server().getPort() + "/#/" + page + "session=" + SPUtils.get(app, "token", "")
                + "&v=" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName + "&from=android";
    }

    /** Opens the web screen the given one started and returns the URL its WebView was asked to load. */
    static String loadedUrl(Activity from) throws Exception {
        // Follows the started intent into WebViewActivity, so the result reflects what that screen
        // actually loads, not just the extra it was given.
        Activity web = TestSupport.start(from);
        assertTrue(web instanceof WebViewActivity);
        return shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /**
     * Reads the URL from the intent without starting the activity. getNextStartedActivity removes
     * the intent it returns, so one call per click pairs each click with its own intent. It gives
     * null, and then an NPE, when nothing was started.
     */
    static String startedUrl(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("baseUrl");
    }

    /** The laid-out page at pos of a banner, after paging to it. */
    static View page(Banner banner, int pos) {
        // Without animation the page is in place after a single idle.
        banner.setCurrentItem(pos, false);
        idle();
        // ViewPager2 holds its pages in an inner RecyclerView at child 0. findViewByPosition
        // returns null for a position that is not laid out.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        return pages.getLayoutManager().findViewByPosition(pos);
    }

    private static View dashboard(MainActivity main) throws Exception {
        View root = find(main.getSupportFragmentManager(), PromoteFragment.class).getView();
        // The three lists load separately, so all three are awaited. Waiting on only one would let
        // later assertions race the other requests.
        TestSupport.waitFor(() -> ((Banner) root.findViewById(R.id.banner_promote_task)).getRealCount() > 0
                && ((Banner) root.findViewById(R.id.banner_promote_activity)).getRealCount() > 0
                && ((RecyclerView) root.findViewById(R.id.rv_ticket)).getChildCount() > 0);
        return root;
    }

    @Test
    public void j09DashboardShowsUserAndTopTasksActivitiesCoupons() throws Exception {
        View root = dashboard(TestSupport.loginAndOpenMain());
        assertEquals("王小明", text(root, R.id.tv_name));
        assertEquals("销售顾问", text(root, R.id.tv_role_name));
        assertEquals("星辰汽车城东店", text(root, R.id.tv_organization));
        // Running, unfinished tasks only (finish_status 1, task_status 2): tasks 1 and 3.
        Banner tasks = root.findViewById(R.id.banner_promote_task);
        // Only 2 of the account's tasks pass the running-and-unfinished filter, so only those
        // become banner pages.
        assertEquals(2, tasks.getRealCount());
        View task = page(tasks, 0);
        assertEquals("五一购车节推广", text(task, R.id.tv_task_name));
        assertEquals("集团任务", text(task, R.id.tv_task_status));
        assertEquals("离任务结束：3天5时20分", text(task, R.id.tv_time));
        Banner activities = root.findViewById(R.id.banner_promote_activity);
        assertEquals(2, activities.getRealCount());
        // Position 1 is the second activity; its status label differs from the first one's.
        assertEquals("门店礼包", text(page(activities, 1), R.id.tv_task_status));
        RecyclerView coupons = root.findViewById(R.id.rv_ticket);
        assertEquals(2, coupons.getAdapter().getItemCount());
        assertEquals("购车抵用券", text(coupons.getChildAt(0), R.id.tv_title_name));
        assertEquals("2个门店可用", text(coupons.getChildAt(0), R.id.tv_how_many));
        // With data present, each list's empty-state container must be hidden.
        for (int id : new int[]{R.id.ll_no_task, R.id.ll_no_activity, R.id.ll_no_ticket}) {
            assertEquals(View.GONE, root.findViewById(id).getVisibility());
        }
    }

    @Test
    public void dashboardOfAStoreWithoutPromotionsShowsEachEmptyState() throws Exception {
        // Ensures the server is up before LoginActivity is built.
        TestSupport.server();
        // Logs in by hand with a second account, whose store has no tasks, activities or coupons.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_login__password)).setText(TestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes itself on success; waiting for that ensures it has already
        // started the next activity before start() reads it.
        TestSupport.waitFor(login::isFinishing);
        MainActivity main = (MainActivity) TestSupport.start(login);
        View root = find(main.getSupportFragmentManager(), PromoteFragment.class).getView();
        // All three requests return empty lists, so each empty state must turn visible.
        TestSupport.waitFor(() -> root.findViewById(R.id.ll_no_ticket).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.ll_no_task).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.ll_no_activity).getVisibility() == View.VISIBLE);
        assertEquals("李丽", text(root, R.id.tv_name));
        assertEquals("暂无任务", text(root.findViewById(R.id.ll_no_task), R.id.tv_no_data_tips_center));
        assertEquals("暂无活动", text(root.findViewById(R.id.ll_no_activity), R.id.tv_no_data_tips_center));
        assertEquals("暂无优惠券", text(root.findViewById(R.id.ll_no_ticket), R.id.tv_no_data_tips_center));
        assertEquals(View.GONE, root.findViewById(R.id.banner_promote_task).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.banner_promote_activity).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rv_ticket).getVisibility());
    }

    @Test
    public void dashboardRefreshAfterTheSessionEndedShowsPlaceholdersAndLogsOut() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        View root = dashboard(main);
        // The session ends elsewhere; the next pull to refresh gets 401 for all three lists.
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(TestSupport.server().baseUrl() + "user/logout")
                .header("Authorization", "Bearer " + SPUtils.get(main, "token", "")).post(okhttp3.RequestBody.create(null, new byte[0])).build()).execute().close();
        ((com.liaoinstan.springview.widget.SpringView) root.findViewById(R.id.spring_view)).callFresh();
        TestSupport.waitFor(() -> root.findViewById(R.id.ll_no_ticket).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.ll_no_task).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.ll_no_activity).getVisibility() == View.VISIBLE);
        assertEquals("登录已失效，或者在其他设备登录", toast());
        // The default is true, so reading false proves the app wrote the logged-out flag.
        assertEquals(false, SPUtils.get(main, "isLogin", true));
        assertTrue(main.isFinishing());
    }

    @Test
    public void j10TaskTitleShowsTargetsAgainstDone() throws Exception {
        View root = dashboard(TestSupport.loginAndOpenMain());
        // Clicking the title of task page 0 opens the target dialog for that task.
        click(page(root.findViewById(R.id.banner_promote_task), 0), R.id.ll_title);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("任务未完成，请再接再厉", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        // Target and done counts for task 1 as returned by the server: 10 clues, with 4 and 58
        // done.
        assertEquals("10", text(dialog.getWindow().getDecorView(), R.id.tv_clue));
        assertEquals("(完成4)", text(dialog.getWindow().getDecorView(), R.id.tv_clue_finish));
        assertEquals("(完成58)", text(dialog.getWindow().getDecorView(), R.id.tv_look_finish));
        // The confirm button only dismisses the dialog.
        click(dialog.getWindow().getDecorView(), R.id.tv_get);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void targetDialogRules() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        // Finished (status 2): done title; a zero target hides its row; a target met shows the finished mark.
        PromoteTaskEntity.PromoteTaskItemEntity task = SingleMethodUtils.getInstance().getObjectMapper().readValue(
                "{\"id\":9,\"clue_retenion_count\":0,\"popularize_times\":10,\"popularize_people\":8,\"view_times\":50,"
                        + "\"finish_status\":{\"status\":2,\"clue_retenion_count\":0,\"popularize_times\":11,\"popularize_people\":7,\"view_times\":50}}",
                PromoteTaskEntity.PromoteTaskItemEntity.class);
        DialogUtils.showPromoteTargetDialog(main, task);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("任务已完成", text(dialog, R.id.tv_title));
        assertEquals("知道了", text(dialog, R.id.tv_get));
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_clue).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_promote).getVisibility());
        assertEquals(R.drawable.img_finished, shadowOf(((android.widget.ImageView) dialog.findViewById(R.id.iv_look_tips)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.img_unfinished, shadowOf(((android.widget.ImageView) dialog.findViewById(R.id.iv_promote_man_tips)).getDrawable()).getCreatedFromResId());
        // Dismissed here so that, if no new dialog opens, getLatestDialog still returns this
        // closed one and the check below reads false.
        ShadowDialog.getLatestDialog().dismiss();
        // Without a finish status there is nothing to compare: no dialog.
        DialogUtils.showPromoteTargetDialog(main, SingleMethodUtils.getInstance().getObjectMapper()
                .readValue("{\"id\":9,\"view_times\":50}", PromoteTaskEntity.PromoteTaskItemEntity.class));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j11PromotionSectionOpensItsH5Page() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        View root = dashboard(main);
        click(root, R.id.tv_promote_task_more);
        // Checks the URL through the opened WebView rather than the intent alone.
        assertEquals(h5("task?"), loadedUrl(main));
    }

    @Test
    public void everyPromotionSectionBuildsItsOwnUrl() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        View root = dashboard(main);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text contains a space and "&" to show URL encoding: "SUV & MPV" must
        // appear as "SUV%20%26%20MPV" in the clip parameter.
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "SUV & MPV"));
        // ids[i] is clicked and compared with urls[i], so both arrays must stay in the same order
        // and length.
        int[] ids = {R.id.tv_activity_center_more, R.id.tv_ticket_center_more, R.id.ll_car_library, R.id.ll_main_posters,
                R.id.ll_main_text_image, R.id.ll_make_car_itself, R.id.ll_make_posters_itself, R.id.ll_make_text_image_itself, R.id.ll_card_info};
        String[] urls = {h5("active?"), h5("coupon?"), h5("cart?"), h5("siftPoster?"), h5("siftImageText?"), h5("carryPoster?") + "&sid=1",
                h5("createPoster?") + "&sid=1", h5("createImageText?") + "&clip=SUV%20%26%20MPV", h5("cardDetail?") + "&sid=1"};
        for (int i = 0; i < ids.length; i++) {
            click(root, ids[i]);
            assertEquals(urls[i], startedUrl(main));
        }
        // A clip holding only a URI has no text, so the clip parameter must be empty.
        clipboard.setPrimaryClip(ClipData.newRawUri("u", Uri.parse("content://media/external/images/1"))); // a copy with no text
        // Advances the looper clock by 1.1 s before the same view, already clicked in the loop
        // above, is clicked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        click(root, R.id.ll_make_text_image_itself);
        assertEquals(h5("createImageText?") + "&clip=", startedUrl(main));
    }

    @Test
    public void j12TaskContentOpensItsDetailPage() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        View root = dashboard(main);
        // Task 1 promotes poster 1 (material type 2).
        click(page(root.findViewById(R.id.banner_promote_task), 0), R.id.ll_content);
        // Material type 2 maps to the poster detail page, with the task's material id as id.
        assertEquals(h5("posterDetail?") + "&id=1", loadedUrl(main));
    }

    @Test
    public void j13ActivityPromoteOpensThePosterMaker() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        View root = dashboard(main);
        click(page(root.findViewById(R.id.banner_promote_activity), 0), R.id.tv_promote);
        // Promoting an activity opens the poster maker with type=active and the activity id.
        assertEquals(h5("posterShare?") + "&type=active&id=1", loadedUrl(main));
    }

    @Test
    public void bannerPagesMapTheirTypeToPages() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        View root = dashboard(main);
        // Task 3 promotes video 1 (material type 3).
        View task = page(root.findViewById(R.id.banner_promote_task), 1);
        click(task, R.id.ll_content);
        // Material type 3 maps to the video detail page; the page name is asserted exactly as the
        // app builds it.
        assertEquals(h5("vidioDetail?") + "&id=1", startedUrl(main));
        click(task, R.id.tv_promote);
        assertEquals(h5("posterShare?") + "&type=vidio&id=1", startedUrl(main));
        // Activity 1 (type 1) opens its detail; activity 2 (type 2, a gift pack) makes a "package" poster.
        click(page(root.findViewById(R.id.banner_promote_activity), 0), R.id.fl_content);
        // Activity type 1 opens its detail page from the content area.
        assertEquals(h5("activeDetail?") + "&id=1", startedUrl(main));
        click(page(root.findViewById(R.id.banner_promote_activity), 1), R.id.tv_promote);
        // Activity type 2 maps to the "package" poster type.
        assertEquals(h5("posterShare?") + "&type=package&id=2", startedUrl(main));
    }

    /**
     * A fixed phone size and NATIVE graphics give real font metrics, so the height checks below
     * reflect a realistic layout.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a common phone: the whole of each view below fits
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j14ShareTaskThroughTheShareDialog() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        View root = dashboard(main);
        View task = page(root.findViewById(R.id.banner_promote_task), 0);
        for (int id : new int[]{R.id.tv_share, R.id.tv_promote}) {
            View button = task.findViewById(id);
            // Each button must have a height and a parent that ends inside the task page;
            // otherwise the button would be clipped and unreachable.
            assertTrue(button.getHeight() > 0 && ((View) button.getParent()).getBottom() <= task.getHeight());
        }
        click(task, R.id.tv_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View share = dialog.getWindow().getDecorView();
        assertEquals("分享好友", text(share, R.id.tv_share_friend));
        assertEquals("分享朋友圈", text(share, R.id.tv_share_pyq));
        // This share dialog hides the save option.
        assertEquals(View.GONE, share.findViewById(R.id.ll_share_save).getVisibility());
        // Choosing friend share closes the dialog before the share is tried, so the toast is read
        // after the dialog is gone.
        click(share, R.id.ll_share_friend);
        assertFalse(dialog.isShowing());
        // WeChat is not installed here: the app says so; so it does for a coupon's mini-program card.
        assertEquals(NO_WECHAT, toast());
        // Sharing the first coupon goes through the mini-program card path and must give the same
        // toast.
        click(((RecyclerView) root.findViewById(R.id.rv_ticket)).getChildAt(0), R.id.tv_share);
        assertEquals(NO_WECHAT, toast());
    }

    @Test
    public void j15GiftPackActivityOpensTheMiniProgram() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        View root = dashboard(main);
        // On the gift pack (type 2), the content area launches a mini-program instead of a detail
        // page, so the only visible result is the toast.
        click(page(root.findViewById(R.id.banner_promote_activity), 1), R.id.fl_content);
        assertEquals(NO_WECHAT, toast());
    }
}
