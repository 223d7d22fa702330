/*
 * Tests the main screen's tabs, the notification-permission prompt and push handling. Push
 * payloads come in through PushManager.getInstance().deliver or PushNotificationsDeal.doMessage.
 * The resulting notification is read back from the shadow NotificationManager by its pushId, and
 * tap() pulls out the intent that tapping it would start. That intent goes to a new or running
 * MainActivity, and nextScreen() then finds which screen it opens. Analytics events are checked
 * through the messages logged under the analytics log tag. setUp resets static state by reflection
 * before each test, because that state would otherwise carry over between tests.
 */
package com.zd.cstscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bhm.sdk.bhmlibrary.utils.ActivityStackUtils;
import com.bhm.sdk.bhmlibrary.utils.SPUtils;
import com.bhm.sdk.bhmlibrary.views.TitleBar;
import com.igexin.sdk.PushManager;
import com.zd.cstscrm.push.PushNotificationsDeal;
import com.zd.cstscrm.push.UpLoadInfoToServer;
import com.zd.cstscrm.ui.activity.ChatRoomActivity;
import com.zd.cstscrm.ui.activity.LoginActivity;
import com.zd.cstscrm.ui.activity.MainActivity;
import com.zd.cstscrm.ui.activity.MessageListActivity;
import com.zd.cstscrm.ui.activity.SplashActivity;
import com.zd.cstscrm.views.BaseAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** J04 main shell, J05 notification prompt, J06 notification tap, B1 business push, B4 push client id, B6 analytics. */
@RunWith(RobolectricTestRunner.class)
public class MainShellAndPushTest {
    /**
     * pushId 7 is also the id the notification is posted under, so tests look it up with 7.
     */
    private static final String TASK_PUSH = "{\"pushId\":7,\"title\":\"任务动态\",\"content\":\"王小明完成了推广任务\",\"messageType\":\"taskMessage\"}";
    private final Context context = RuntimeEnvironment.getApplication();

    /** Statics that outlive a test: the shared alert dialog and the activity stack. */
    @Before
    public void setUp() throws Exception {
        Field dialog = BaseAlertDialog.class.getDeclaredField("dialog");
        dialog.setAccessible(true);
        // The field is static, so a null receiver sets it; clearing it stops a dialog from a
        // previous test being reused.
        dialog.set(null, null);
        ActivityStackUtils.getActivityStack().clear();
        TestSupport.server();
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String push(String type, String extra) {
        // Always uses pushId 9, so each call replaces notification 9. The extra is pasted in raw
        // after messageType, so it must be empty or start with a comma: push("taskMessage", "")
        // ends in "messageType":"taskMessage"}.
        return "{\"pushId\":9,\"title\":\"t\",\"content\":\"c\",\"messageType\":\"" + type + "\"" + extra + "}";
    }

    /** The intent a tap on the notification would start. */
    private Intent tap(int pushId) {
        // Looks up the notification posted under pushId and returns the intent saved in its
        // content PendingIntent.
        return shadowOf(shadowOf(notifications()).getNotification(pushId).contentIntent).getSavedIntent();
    }

    private static Intent nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Skips started intents that name no component, such as implicit ones, and returns null
        // once none are left.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    private static String title(Activity activity) {
        return ((TitleBar) activity.findViewById(R.id.titleBar)).getTitleView().getText().toString();
    }

    /** J04: each bottom tab shows its page; back sends the app home instead of closing it. */
    @Test
    public void bottomTabsSwitchPages() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        assertEquals(0, pager.getCurrentItem());
        // The order starts at ll_two so that every click changes the page, and ends at ll_one to
        // return to page 0.
        int[] tabs = {R.id.ll_two, R.id.ll_three, R.id.ll_four, R.id.ll_one};
        String[] names = {"CluesFragment", "MessageFragment", "MineFragment", "IndexFragment"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Page index for click i is (i + 1) % 4: i = 0 gives page 1, and i = 3 wraps back to
            // page 0.
            assertEquals((i + 1) % 4, pager.getCurrentItem());
            for (Fragment page : pages) {
                // Only the four named page classes are checked; any other fragment in the manager
                // is ignored. Exactly the selected page must be resumed.
                if (Arrays.asList(names).contains(page.getClass().getSimpleName())) {
                    assertEquals(page.getClass().getSimpleName().equals(names[i]), page.isResumed());
                }
            }
        }
        // onKeyDown must report the back key as handled and start a home-category intent instead
        // of finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    /** J05: with notifications off the main screen asks; "开启" opens this app's settings page, "取消" only closes. */
    @Test
    public void notificationPromptOpensAppSettings() throws Exception {
        // With notifications reported as off, opening the main screen shows the prompt.
        shadowOf(notifications()).setNotificationsEnabled(false);
        // Installed version up to date: an update notice would take over the one shared alert dialog.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "2.3.0";
        MainActivity main = TestSupport.loginAndOpenMain();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("通知权限未开启，可能错过重要推送消息，现在开启？", ((TextView) prompt.findViewById(R.id.tv_alert_dialog_title)).getText().toString());
        // The right-hand button enables notifications; the dialog must close before the settings
        // intent is checked.
        prompt.findViewById(R.id.btn_alert_dialog_right).performClick();
        assertFalse(prompt.isShowing());
        Intent settings = nextSettings(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + context.getPackageName(), settings.getDataString());
        // Drains the main looper before a second main screen is built.
        shadowOf(Looper.getMainLooper()).idle();

        // Notifications are still off, so the new main screen shows the prompt again.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btn_alert_dialog_left).performClick();
        assertFalse(prompt.isShowing());
        // Null means the cancel button queued no settings intent.
        assertNull(nextSettings(again));
    }

    private static Intent nextSettings(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Skips other started intents, such as plain screen launches, until one with the
        // app-details settings action is found, or returns null.
        while (next != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** J06: a task push becomes a notification; tapping it opens the main screen, which opens 任务动态. */
    @Test
    public void tappingANotificationOpensItsMessageList() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        // deliver must report the payload as accepted.
        assertTrue(PushManager.getInstance().deliver(main, TASK_PUSH.getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent tap = tap(7);
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent is handed to a new MainActivity, which then opens the message list
        // itself.
        Activity target = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Activity list = TestSupport.start(target);
        assertTrue(list instanceof MessageListActivity);
        assertEquals("任务动态", title(list));
    }

    /** J06 routes: each message type opens its screen (also on a new intent to a running main screen); others open nothing. */
    @Test
    public void notificationRoutesByMessageType() throws Exception {
        TestSupport.loginAndOpenMain();
        // A second main screen receives each tap through newIntent, as a running screen would.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        String chat = ",\"chatMessageEntity\":{\"userID\":\"20003\",\"nickName\":\"钱先生\",\"imageUrl\":\"http://a/b.png\"}";
        Intent open = deliverAndTap(push("customerMessage", chat), main);
        assertEquals(ChatRoomActivity.class.getName(), open.getComponent().getClassName());
        // The push's chatMessageEntity fields userID, nickName and imageUrl arrive as the extras
        // open_id, title and avatar.
        assertEquals("20003", open.getStringExtra("open_id"));
        assertEquals("钱先生", open.getStringExtra("title"));
        assertEquals("http://a/b.png", open.getStringExtra("avatar"));
        String[] types = {"taskMessage", "enquiryMessage", "driveMessage"};
        for (int i = 0; i < 3; i++) {
            open = deliverAndTap(push(types[i], ""), main);
            assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());
            // The list type follows the array order: taskMessage gives 1, enquiryMessage 2 and
            // driveMessage 3.
            assertEquals(i + 1, open.getIntExtra("type", 0));
        }
        // An unknown message type opens no screen.
        assertNull(deliverAndTap(push("otherMessage", ""), main));
        // A malformed json extra on a notification intent must open nothing and must not crash.
        main.newIntent(new Intent().putExtra("isFromNotification", "1").putExtra("json", "{not json"));
        assertNull(nextScreen(main.get()));
    }

    private Intent deliverAndTap(String payload, ActivityController<MainActivity> main) {
        // Passes false as the third argument, where the background-target test passes true.
        PushNotificationsDeal.doMessage(context, payload, false);
        // Each payload is posted as notification 9, so the tap always reads the one just posted.
        main.newIntent(tap(9));
        return nextScreen(main.get());
    }

    /** J06 background: the notification targets splash with no screen alive, login when logged out, else main; chat uses its channel. */
    @Test
    public void backgroundNotificationTargetsFollowAppState() {
        // The stack was emptied in setUp, so no screen is alive and the target is splash.
        PushNotificationsDeal.doMessage(context, push("customerMessage", ""), true);
        assertEquals(SplashActivity.class.getName(), tap(9).getComponent().getClassName());
        assertEquals("chat", shadowOf(notifications()).getNotification(9).getChannelId());
        // An activity on the stack while isLogin is unset makes the target the login screen.
        ActivityStackUtils.addActivity(Robolectric.buildActivity(Activity.class).get());
        PushNotificationsDeal.doMessage(context, push("driveMessage", ""), true);
        assertEquals(LoginActivity.class.getName(), tap(9).getComponent().getClassName());
        assertEquals("business", shadowOf(notifications()).getNotification(9).getChannelId());
        SPUtils.put(context, "isLogin", true);
        PushNotificationsDeal.doMessage(context, push("driveMessage", ""), true);
        assertEquals(MainActivity.class.getName(), tap(9).getComponent().getClassName());
        PushNotificationsDeal.doMessage(context, "{broken", true);
        // The broken payload posts nothing; the valid pushes all shared id 9, so exactly one
        // notification remains.
        assertEquals(1, shadowOf(notifications()).size());
    }

    /** J06 via login: a tap while the login screen is open reaches the message list once the user logs in. */
    @Test
    public void notificationTappedOnLoginSurvivesTheLogin() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        PushNotificationsDeal.doMessage(context, push("driveMessage", ""), true);
        Intent tap = tap(9);
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        // single top: the open login screen gets the tap as a new intent
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, context.getPackageManager().getActivityInfo(tap.getComponent(), 0).launchMode);
        // Delivers the tap to the open login screen, which keeps it until the login succeeds.
        login.newIntent(tap);
        ((EditText) login.get().findViewById(R.id.et_login_mobile)).setText(TestSupport.ACCOUNT);
        ((EditText) login.get().findViewById(R.id.et_login__password)).setText(TestSupport.PASSWORD);
        login.get().findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(login.get()::isFinishing);
        // The first start is the main screen opened by the login; the second is the message list
        // that main opens from the kept tap.
        Activity list = TestSupport.start(TestSupport.start(login.get()));
        assertEquals("试驾消息", title(list));
    }

    /** B1: a business push posts a notification and the "消息" page reloads its summary from the server. */
    @Test
    public void businessPushNotifiesAndRefreshesMessages() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        // Opening this tab loads the message summary from the server.
        main.findViewById(R.id.ll_three).performClick();
        TextView summary = (TextView) main.findViewById(R.id.tv_task_dynamic);
        String expected = "王小明完成了推广任务：五一购车节推广";
        TestSupport.waitFor(() -> expected.equals(summary.getText().toString()));
        // Clearing the text means the next wait only passes once the push causes a reload.
        summary.setText("");
        PushManager.getInstance().deliver(main, TASK_PUSH.getBytes(StandardCharsets.UTF_8));
        TestSupport.waitFor(() -> expected.equals(summary.getText().toString()));
        Notification posted = shadowOf(notifications()).getNotification(7);
        assertEquals("任务动态", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("王小明完成了推广任务", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("business", posted.getChannelId());
    }

    /** B4: the push client id is posted to the server once the main screen is up. */
    @Test
    public void pushClientIdReachesTheServer() throws Exception {
        TestSupport.loginAndOpenMain();
        // Advances the main looper clock by 1.6 s so that work delayed after the main screen opens
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // UpLoadInfoToServer.isSuccessful is a static flag, polled until the upload has finished.
        TestSupport.waitFor(() -> UpLoadInfoToServer.isSuccessful);
        Field id = PushManager.class.getDeclaredField("clientId");
        // clientId is a private field, read by reflection to learn the id the app should have
        // uploaded.
        id.setAccessible(true);
        Request request = new Request.Builder().url(TestSupport.server().baseUrl() + "user/push-id")
                .header("Authorization", "Bearer " + SPUtils.get(context, "token", ""))
                .post(RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), "uuid=probe&clientId=probe")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The reply to this probe post must contain the app's client id as a quoted JSON
            // string.
            assertTrue(response.body().string().contains("\"" + id.get(PushManager.getInstance()) + "\""));
        }
    }

    /** B6: the application initialises analytics, then page starts and ends and the log-in reach it. */
    @Test
    public void pageAndLoginEventsReachAnalytics() throws Exception {
        // Switching to tab two ends the IndexFragment page and starts the CluesFragment page.
        TestSupport.loginAndOpenMain().findViewById(R.id.ll_two).performClick();
        List<String> events = new ArrayList<>();
        // Collects the logged analytics messages in the order they were written.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalkingData")) {
            events.add(item.msg);
        }
        String pkg = "pageStart com.zd.cstscrm.ui.";
        // Initialisation must be the very first event; events.toString() is shown as the failure
        // message.
        assertTrue(events.toString(), events.get(0).equals("init appId=LOCAL-TD-APP-ID channel=local"));
        int loginPage = events.indexOf(pkg + "activity.LoginActivity");
        int signIn = events.indexOf("login 10001 REGISTERED 王小明");
        // The login page must start before the login event, and the main screen only after it.
        assertTrue(events.toString(), 0 <= loginPage && loginPage < signIn);
        assertTrue(events.indexOf(pkg + "activity.MainActivity") > signIn);
        int index = events.indexOf(pkg + "fragment.IndexFragment");
        int indexEnd = events.indexOf("pageEnd com.zd.cstscrm.ui.fragment.IndexFragment");
        // IndexFragment must start, then end, and only then may CluesFragment start.
        assertTrue(events.toString(), index >= 0 && indexEnd > index && events.indexOf(pkg + "fragment.CluesFragment") > indexEnd);
    }
}
