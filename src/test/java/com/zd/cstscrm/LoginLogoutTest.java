/*
 * Exercises the login and logout flows on real screens under Robolectric. submit() builds a
 * LoginActivity, fills both fields and clicks the login button, and the tests then poll with
 * TestSupport.waitFor until the screen finishes or a toast changes. Each outcome is checked in
 * three places: the SPUtils preferences "isLogin" and "token", the user data AppUtils keeps, and
 * the server itself. The server check uses call(), which sends the saved token over OkHttp, so a
 * 200 or 401 shows whether that session is still live. setUp runs before every test so that no
 * screen from an earlier test is still on the activity stack.
 */
package com.zd.cstscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bhm.sdk.bhmlibrary.utils.ActivityStackUtils;
import com.bhm.sdk.bhmlibrary.utils.SPUtils;
import com.zd.cstscrm.ui.activity.LoginActivity;
import com.zd.cstscrm.ui.activity.MainActivity;
import com.zd.cstscrm.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** J02 log in, J03 log out (manual and forced), through the real screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginLogoutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Called before any screen is built; the same call supplies the base URL that call() uses.
        TestSupport.server();
        // The activity stack is static and outlives a single test, so it is emptied here.
        ActivityStackUtils.getActivityStack().clear();
    }

    private static String toast() {
        // Reads the custom toast view's tv_toast. This throws if no toast has been shown yet,
        // which is why the wait in the error test checks getLatestToast() for null first.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** Fills the login form and taps "登录". */
    private static LoginActivity submit(String account, String password) {
        // setup() runs create, start and resume, so the form's views exist before they are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText(account);
        ((EditText) login.findViewById(R.id.et_login__password)).setText(password);
        // Empty-field checks toast at once, while a real login finishes later, so callers that
        // expect a server reply must wait.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** A direct call to the stand-in server with the given session token; returns the HTTP status. */
    private static int call(String method, String path, String token) throws Exception {
        // The path is appended to baseUrl with no separator, so callers pass it without a leading
        // slash, e.g. "user/info".
        Request request = new Request.Builder().url(TestSupport.server().baseUrl() + path)
                .header("Authorization", "Bearer " + token)
                .method(method, method.equals("GET") ? null : RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), "")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code();
        }
    }

    private String token() {
        // Returns "" when no token is saved, and the tests compare against that to detect a
        // cleared session.
        return (String) SPUtils.get(context, "token", "");
    }

    /** J02: log in; the user is stored, the main screen opens, and the next login screen offers the account. */
    @Test
    public void loginStoresTheUserAndOpensMain() throws Exception {
        LoginActivity login = submit(TestSupport.ACCOUNT, TestSupport.PASSWORD);
        TestSupport.waitFor(login::isFinishing);
        assertEquals(true, SPUtils.get(context, "isLogin", false));
        // The saved token must be accepted by the server, not merely present in preferences.
        assertEquals(200, call("GET", "user/info", token()));
        assertEquals("王小明", AppUtils.getUseInfoEntity().getNickname());
        assertEquals("10001", AppUtils.getIMUid());
        // The screen launched by the finished login must be the main screen.
        assertTrue(TestSupport.start(login) instanceof MainActivity);

        // A fresh login screen must read the saved account and password back into its fields.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AutoCompleteTextView account = (AutoCompleteTextView) next.findViewById(R.id.et_login_mobile);
        assertEquals(TestSupport.ACCOUNT, account.getText().toString());
        assertEquals(TestSupport.PASSWORD, ((EditText) next.findViewById(R.id.et_login__password)).getText().toString());
        // One login has saved exactly one account to offer.
        assertEquals(1, account.getAdapter().getCount());
        assertEquals(TestSupport.ACCOUNT, account.getAdapter().getItem(0));
    }

    /** J02 errors: an empty field is refused before any request; a wrong password shows the server's message. */
    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessage() throws Exception {
        // The empty account is refused before any request is sent, so the toast can be read at
        // once without waiting.
        LoginActivity login = submit("", "x");
        assertEquals("请输入账号", toast());
        login = submit(TestSupport.ACCOUNT, "");
        assertEquals("请输入密码", toast());
        login = submit(TestSupport.ACCOUNT, "wrong");
        // The earlier empty-password toast is still the latest one, so the wait only ends once the
        // server's reply replaces it.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null && !"请输入密码".equals(toast()));
        assertEquals("账号或密码错误", toast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // The default is true, so a missing key would fail this check; only a stored false passes.
        assertEquals(false, SPUtils.get(context, "isLogin", true));
        assertFalse(login.isFinishing());
        assertEquals("", token());
    }

    /** J02: two saved accounts are both offered, newest first; typing the newest one again refills its password. */
    @Test
    public void savedAccountsAreOfferedNewestFirst() throws Exception {
        // Logging in first with a second account leaves two saved accounts, with this one the
        // older.
        LoginActivity first = submit("13800000002", "123456");
        TestSupport.waitFor(first::isFinishing);
        LoginActivity second = submit(TestSupport.ACCOUNT, TestSupport.PASSWORD);
        TestSupport.waitFor(second::isFinishing);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AutoCompleteTextView account = (AutoCompleteTextView) login.findViewById(R.id.et_login_mobile);
        EditText password = (EditText) login.findViewById(R.id.et_login__password);
        ListAdapter offered = account.getAdapter();
        assertEquals(2, offered.getCount());
        assertEquals(TestSupport.ACCOUNT, offered.getItem(0));
        assertEquals("13800000002", offered.getItem(1));
        // The password field is cleared so that a later refill can be seen.
        password.setText("");
        account.setText("13800000002");
        // The older account does not refill the password here; only the newest one does.
        assertEquals("", password.getText().toString());
        account.setText(TestSupport.ACCOUNT);
        assertEquals(TestSupport.PASSWORD, password.getText().toString());
    }

    /** J03: "我的" → "退出登录" → confirm: the server ends the session and the login screen opens. */
    @Test
    public void logoutFromMineEndsTheSession() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        // The token is kept before logout so the server can be asked about it afterwards.
        String token = token();
        main.findViewById(R.id.ll_four).performClick();
        // Lets the tab switch finish on the main looper so that tv_exit is on screen before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否退出登录？", ((TextView) confirm.findViewById(R.id.tv_alert_dialog_title)).getText().toString());
        confirm.findViewById(R.id.btn_alert_dialog_right).performClick();
        TestSupport.waitFor(main::isFinishing);
        // The old token now gets 401, which shows that the session ended on the server and not
        // only on the device.
        assertEquals(401, call("GET", "user/info", token));
        assertEquals(false, SPUtils.get(context, "isLogin", true));
        assertEquals("", token());
        Activity login = TestSupport.start(main);
        assertTrue(login instanceof LoginActivity);
        assertEquals(TestSupport.ACCOUNT, ((EditText) login.findViewById(R.id.et_login_mobile)).getText().toString());
    }

    /** J03 forced: the session ended elsewhere, so the next request gets 401: toast, log-out, login screen. */
    @Test
    public void a401LogsOut() throws Exception {
        MainActivity main = TestSupport.loginAndOpenMain();
        // Ends the session directly on the server, without the app knowing.
        assertEquals(200, call("POST", "user/logout", token()));
        // Advances the main looper clock by three seconds so that delayed work posted during
        // startup runs before the tab click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Opening this tab makes a request with the now-dead token, and the 401 reply drives the
        // forced logout.
        main.findViewById(R.id.ll_four).performClick();
        TestSupport.waitFor(main::isFinishing);
        assertEquals("登录已失效，或者在其他设备登录", toast());
        assertEquals(false, SPUtils.get(context, "isLogin", true));
        assertEquals("", token());
        assertTrue(TestSupport.start(main) instanceof LoginActivity);
    }
}
