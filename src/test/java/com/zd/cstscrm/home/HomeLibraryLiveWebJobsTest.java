/*
 * Robolectric tests that log in, open the main screen and drive four areas. They cover the home
 * tab's material library and live-room pages, the in-app web screen's URL bridge and file chooser,
 * and the WeChat callback screen. Most tests start from TestSupport.loginAndOpenMain, tap a view,
 * then poll with TestSupport.waitFor until asynchronously loaded rows appear before asserting. The
 * assertions check fixture text, counts and the URL a tap starts or loads. Helpers shared with
 * HomeTabJobsTest (find, click, idle, h5, startedUrl, loadedUrl, toast, page) supply the lookups
 * and the expected H5 addresses.
 */
package com.zd.cstscrm.home;

import static com.zd.cstscrm.home.HomeTabJobsTest.NO_WECHAT;
import static com.zd.cstscrm.home.HomeTabJobsTest.click;
import static com.zd.cstscrm.home.HomeTabJobsTest.find;
import static com.zd.cstscrm.home.HomeTabJobsTest.h5;
import static com.zd.cstscrm.home.HomeTabJobsTest.idle;
import static com.zd.cstscrm.home.HomeTabJobsTest.loadedUrl;
import static com.zd.cstscrm.home.HomeTabJobsTest.page;
import static com.zd.cstscrm.home.HomeTabJobsTest.startedUrl;
import static com.zd.cstscrm.home.HomeTabJobsTest.text;
import static com.zd.cstscrm.home.HomeTabJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.bhm.sdk.bhmlibrary.utils.SPUtils;
import com.google.android.material.tabs.TabLayout;
import com.talnovan.cstscrm.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.liaoinstan.springview.widget.SpringView;
import com.youth.banner.Banner;
import com.zd.cstscrm.R;
import com.zd.cstscrm.TestSupport;
import com.zd.cstscrm.ui.activity.LoginActivity;
import com.zd.cstscrm.ui.activity.MainActivity;
import com.zd.cstscrm.ui.activity.WebViewActivity;
import com.zd.cstscrm.ui.fragment.IndexFragment;
import com.zd.cstscrm.ui.fragment.LibraryFragment;
import com.zd.cstscrm.ui.fragment.LivingFragment;
import com.zd.cstscrm.ui.fragment.LivingTypeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Home tab: J16 material library, J17 live rooms, J18 the web screen and its bridge, B5 the WeChat callback screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeLibraryLiveWebJobsTest {

    /**
     * Depth-first search that checks the view itself before its children, children in index order.
     * It returns the first TextView whose whole text equals s exactly, or null when none matches.
     * Partial or differently spaced text never matches.
     */
    private static View withText(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = withText(((ViewGroup) v).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps a home sub-tab title ("素材库", "直播") and returns the page fragment's view. */
    private static View homeTab(MainActivity main, String title, Class<? extends Fragment> type) {
        // The indicator titles are found by their text. A title that is not shown makes withText
        // return null, and the tap then throws NullPointerException. idle() lets the page switch
        // finish before the target fragment is looked up.
        withText(find(main.getSupportFragmentManager(), IndexFragment.class).getView().findViewById(R.id.magic_indicator), title).performClick();
        idle();
        return find(main.getSupportFragmentManager(), type).getView();
    }

    /**
     * Reads the adapter's item count, not the number of laid-out children. The list must already
     * have an adapter.
     */
    private static int count(View root, int recyclerId) {
        return ((RecyclerView) root.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    /**
     * Returns the library page only once all three sections hold content, so callers can read rows
     * straight away.
     */
    private static View library(MainActivity main) throws Exception {
        View root = homeTab(main, "素材库", LibraryFragment.class);
        // The text-and-image section is a ViewGroup filled with child views directly, so it is
        // counted by children rather than through an adapter.
        TestSupport.waitFor(() -> count(root, R.id.rv_posters) > 0 && count(root, R.id.rv_videos) > 0
                && ((ViewGroup) root.findViewById(R.id.ll_text_image)).getChildCount() > 0);
        return root;
    }

    @Test
    public void j16LibraryShowsTextsPostersVideosAndOpensAPoster() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        View root = library(main);
        ViewGroup texts = root.findViewById(R.id.ll_text_image);
        // These counts and strings come from the test server's fixture data. Changing the fixtures
        // means changing these numbers.
        assertEquals(2, texts.getChildCount());
        assertEquals("汉EV深度评测", text(texts.getChildAt(0), R.id.tv_content));
        assertEquals("已推广40次", text(texts.getChildAt(0), R.id.tv_count));
        assertEquals(3, count(root, R.id.rv_posters));
        assertEquals(2, count(root, R.id.rv_videos));
        // Posters come most promoted first: poster 3 (88 times) leads.
        RecyclerView posters = root.findViewById(R.id.rv_posters);
        assertEquals("汉EV上市海报", text(posters.getChildAt(0), R.id.tv_content));
        posters.getChildAt(0).performClick();
        idle();
        // The detail address is the page's H5 address with the poster id appended. Here id 3
        // belongs to the top poster.
        assertEquals(h5("posterDetail?") + "&id=3", loadedUrl(main));
    }

    @Test
    public void libraryRowsAndMorePagesOpenTheirUrlsAndAPromotionReturnReloads() throws Exception {
        // The start-up permission answered earlier, so the only pending request is the poster maker's.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = TestSupport.loginAndOpenMain();
        View root = library(main);
        // The two arrays are paired by index, so each "more" link must stay in the same position
        // as the page it opens.
        int[] more = {R.id.tv_text_image_more, R.id.tv_posters_more, R.id.tv_video_more};
        String[] pages = {"imageText?", "poster?", "vidio?"};
        for (int i = 0; i < more.length; i++) {
            click(root, more[i]);
            assertEquals(h5(pages[i]), startedUrl(main));
        }
        ((RecyclerView) root.findViewById(R.id.rv_videos)).getChildAt(0).performClick();
        idle();
        assertEquals(h5("vidioDetail?") + "&id=1", startedUrl(main));
        ViewGroup texts = root.findViewById(R.id.ll_text_image);
        View first = texts.getChildAt(0);
        click(first, R.id.ll_click_content);
        assertEquals(h5("imageTextDetail?") + "&id=1", startedUrl(main));
        // "推广" opens the poster maker for the text and reloads the library when the page returns.
        click(first, R.id.tv_promote);
        // Takes the activity the promote tap started, so the result below is delivered to that
        // exact launch.
        Intent maker = shadowOf(main).getNextStartedActivity();
        assertEquals(h5("posterShare?") + "&type=imageText&id=1", maker.getStringExtra("baseUrl"));
        // A cancelled result is enough to trigger the reload, which shows the library reloads
        // whatever result code the poster maker returns.
        shadowOf(main).receiveResult(maker, Activity.RESULT_CANCELED, null);
        // The count alone would not show a reload. Requiring a different first child view proves
        // the section was rebuilt, still with two entries.
        TestSupport.waitFor(() -> texts.getChildCount() == 2 && texts.getChildAt(0) != first);
    }

    private static View living(MainActivity main) throws Exception {
        View root = homeTab(main, "直播", LivingFragment.class);
        // Waits for both the banner and the first live tab's rows, because they load separately.
        TestSupport.waitFor(() -> ((Banner) root.findViewById(R.id.banner_living)).getRealCount() > 0 && rows(root, 0) != null);
        return root;
    }

    /** The list of the given live tab once it has rows, else null. */
    private static RecyclerView rows(View living, int tab) {
        // Walks LivingFragment's child fragments and matches a LivingTypeFragment by its
        // "position" argument rather than by list order.
        for (Fragment f : find(((MainActivity) living.getContext()).getSupportFragmentManager(), LivingFragment.class).getChildFragmentManager().getFragments()) {
            if (f instanceof LivingTypeFragment && f.getArguments().getInt("position") == tab && f.getView() != null) {
                RecyclerView rv = f.getView().findViewById(R.id.recycler_view);
                // Returns null when the adapter is empty or no row has been laid out yet. Callers
                // can therefore poll this in waitFor and then use getChildAt(0) without a null
                // check.
                return rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0 ? rv : null;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a common phone: the whole of each view below fits
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j17LiveRoomsShowBannerTabsAndRooms() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        View root = living(main);
        // The banner holds the upcoming lives (status 102): rooms 1002 and 1003.
        assertEquals(2, ((Banner) root.findViewById(R.id.banner_living)).getRealCount());
        TabLayout tabs = root.findViewById(R.id.tabLayout);
        String[] titles = {"推荐", "直播预告", "直播中", "回放"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], text(tabs.getTabAt(i).getCustomView(), R.id.tv_title));
            // A line count of 1 checks that each tab title does not wrap on this screen size. The
            // line count comes from measured text, which is why the test runs in native graphics
            // mode.
            assertEquals(1, ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_title)).getLineCount());
        }
        RecyclerView all = rows(root, 0);
        // The first tab ("推荐") lists all four rooms whatever their status.
        assertEquals(4, all.getAdapter().getItemCount());
        assertEquals("汉EV直播品鉴会", text(all.getChildAt(0), R.id.tv_title));
        assertEquals("直播中", text(all.getChildAt(0), R.id.tv_status));
        assertTrue(text(all.getChildAt(0), R.id.tv_time).endsWith("开播"));
        // A room opens in the WeChat mini-program, which is not installed here.
        page(root.findViewById(R.id.banner_living), 1).findViewById(R.id.iv_image).performClick();
        idle();
        assertEquals(NO_WECHAT, toast());
    }

    @Test
    public void liveTabsFilterByStatusAndRowsPromoteOrShare() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        View root = living(main);
        LivingFragment live = find(main.getSupportFragmentManager(), LivingFragment.class);
        Banner banner = root.findViewById(R.id.banner_living);
        // Records the lifecycle observer count before the refresh so the assertion below can
        // compare it afterwards.
        int observers = ((LifecycleRegistry) live.getLifecycle()).getObserverCount();
        Object shown = banner.getAdapter();
        ((SpringView) root.findViewById(R.id.spring_view)).callFresh();
        // A new adapter instance shows the banner was rebuilt by the refresh, not merely redrawn.
        TestSupport.waitFor(() -> banner.getAdapter() != shown);
        assertEquals(observers, ((LifecycleRegistry) live.getLifecycle()).getObserverCount()); // a refresh adds no banner observer
        ((TabLayout) root.findViewById(R.id.tabLayout)).getTabAt(3).select();
        TestSupport.waitFor(() -> rows(root, 3) != null);
        RecyclerView replays = rows(root, 3);
        assertEquals(1, replays.getAdapter().getItemCount());
        View row = replays.getChildAt(0);
        assertEquals("五一购车节直播", text(row, R.id.tv_title));
        assertEquals("回放", text(row, R.id.tv_status));
        // Replay rows show a time without the "开播" suffix that live and upcoming rows carry.
        assertFalse(text(row, R.id.tv_time).endsWith("开播"));
        click(row, R.id.tv_promote);
        assertEquals(h5("posterShare?") + "&type=live&id=4", startedUrl(main));
        click(row, R.id.tv_share);
        assertEquals(NO_WECHAT, toast());
    }

    // ------------------------------------------------------------------ J18 web screen

    private static WebViewActivity web(String url) {
        // Starts the web screen directly with the "baseUrl" extra the app reads. setup() runs it
        // through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("baseUrl", url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** What a page does when it navigates: the WebView asks the client the app installed. */
    private static boolean navigate(WebViewActivity web, String url) {
        WebView view = (WebView) web.findViewById(R.id.webView);
        // Calls the WebViewClient the screen installed, as the WebView would for a page
        // navigation. True means the app handled the URL itself.
        boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        idle();
        return handled;
    }

    private static String loaded(WebViewActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void j18PageLinksLoadInPlaceAndBackClosesTheScreen() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        click(find(main.getSupportFragmentManager(), com.zd.cstscrm.ui.fragment.PromoteFragment.class).getView(), R.id.tv_promote_task_more);
        WebViewActivity web = (WebViewActivity) TestSupport.start(main);
        assertEquals(h5("task?"), loaded(web));
        // The link carries a "+" and a trailing lone "%". The equality check below therefore shows
        // the URL is loaded exactly as given, with nothing decoded.
        String link = "http://127.0.0.1:1/#/taskDetail?id=1&q=a+b%";
        assertTrue(navigate(web, link));
        assertEquals(link, loaded(web));
        assertFalse(web.isFinishing());
        // The "back:" scheme is handled by closing the screen rather than by navigating.
        assertTrue(navigate(web, "back:"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void bridgeSchemes() throws Exception {
        TestSupport.loginAndOpenMain();
        // The screen is opened directly here, so bridge messages are tested without tapping
        // through the home tab.
        WebViewActivity web = web(h5("cart?"));
        // Mini-program schemes go to WeChat.
        navigate(web, "CARTURL:/pages/car/detail?id=7002");
        assertEquals(NO_WECHAT, toast());
        // SHARE: mode 2 offers the share dialog; mode 1 shares straight away; an image with type 3 is saved, and a
        // picture that does not download says so.
        navigate(web, "SHARE:" + URLEncoder.encode("{\"shareMode\":2,\"title\":\"汉EV\",\"shareContentType\":1,\"shareContentId\":\"1\","
                + "\"detailsUrl\":\"http://h5/imageTextDetail?id=1\"}", "UTF-8"));
        // The share dialog is the most recently shown dialog. It is dismissed so later dialogs are
        // not confused with it.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_share_pyq).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        navigate(web, "SHARE:{\"shareMode\":1,\"shareChannel\":\"applet\",\"title\":\"t\",\"appletUrl\":\"pages/x\"}");
        assertEquals(NO_WECHAT, toast());
        navigate(web, "SHARE:{\"shareMode\":1,\"shareChannel\":\"image\",\"shareType\":3,\"imageUrl\":\""
                + TestSupport.server().baseUrl() + "upload/none.png\"}");
        TestSupport.waitFor(() -> "图片下载失败，请重试".equals(toast()));
        assertFalse(web.isFinishing());
        // EXIT: the session is over: say so and log out to the login screen.
        navigate(web, "EXIT:");
        assertEquals("登录已失效，或者在其他设备登录", toast());
        // SPUtils.get defaults to true here, so waiting for FALSE proves the login flag was
        // actually written as false, not just missing.
        TestSupport.waitFor(() -> Boolean.FALSE.equals(SPUtils.get(web, "isLogin", true)));
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void fileChooserPicksThroughTheSystemPickerAndAnswersThePage() throws Exception {
        // Pre-grants the start-up permission so that the only permission request started below is
        // the file chooser's.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.loginAndOpenMain();
        WebViewActivity web = web(h5("createPoster?"));
        WebView view = (WebView) web.findViewById(R.id.webView);
        List<Object> answers = new ArrayList<>();
        // Every answer the app gives the page is appended in order: index 0 after the refusal, 1
        // after the pick, 2 after the cancel.
        ValueCallback<Uri[]> page = answers::add;
        // Permissions refused in the system dialog: the page gets null and the user is told.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, page, null));
        idle();
        Intent ask = shadowOf(web).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        // Simulates the system permission dialog returning with every requested permission denied.
        // The names are copied from the request so the results line up with them.
        shadowOf(web).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        idle();
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        assertEquals("无法获取权限，请在设置中授权", toast());
        // Granted: the picker opens; its pick goes back to the page; a cancelled pick answers null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Opens the chooser twice. The cancelled pass still carries a URI in its result data, so
        // the null answer shows the app ignores the data when the pick is cancelled.
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            shadowOf(view).getWebChromeClient().onShowFileChooser(view, page, null);
            idle();
            Intent picker = shadowOf(web).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
            // The picker asks for any content type.
            assertEquals("*/*", picker.getType());
            shadowOf(web).receiveResult(picker, result, new Intent().setData(picked));
        }
        // A successful pick is passed to the page as a one-element array holding the chosen URI.
        assertEquals(picked, ((Uri[]) answers.get(1))[0]);
        assertNull(answers.get(2));
    }

    // ------------------------------------------------------------------ B5

    @Test
    public void b5WeChatCallbackScreen() {
        // An intent that does not come from WeChat is refused by the SDK: the screen stays, with no layout.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra("_wxapi_command_type", 2).putExtra("_wxapi_baseresp_errcode", 0)).setup().get();
        assertFalse(entry.isFinishing());
        // A request, even a null one, leaves the screen open.
        entry.onReq(null);
        assertFalse(entry.isFinishing());
        // A response from WeChat closes it, whatever its code.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // -2 is a non-zero error code. The screen closes on any response, so the code does not
        // matter.
        resp.errCode = -2;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }
}
