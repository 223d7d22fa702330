package com.zd.cstscrm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zd.cstscrm.ui.activity.LoginActivity;
import com.zd.cstscrm.ui.activity.MainActivity;

import org.robolectric.Robolectric;

import com.zd.cstscrm.constants.Constants;
import com.zd.cstscrm.entity.HostEntity;
import com.zd.cstscrm.utils.AppUtils;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Test helper: the stand-in server in-process, the app pointed at it, and waiting for the main looper. */
public final class TestSupport {
    public static final String ACCOUNT = "13800000001";
    public static final String PASSWORD = "123456";
    private static StubServer server;

    private TestSupport() {
    }

    /** Starts the stand-in server once and points the host-list entry that setCurrentHostIndex selects at it. */
    public static StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
        }
        Constants.HOST_LIST.set(1, new HostEntity(1, "stub", server.baseUrl(), "http://127.0.0.1:" + server.getPort() + "/#/"));
        AppUtils.setCurrentHostIndex(1);
        return server;
    }

    /** Points the app at a loopback port where nothing listens, so its requests fail as on a lost network; server() points it back. */
    public static void offline() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Constants.HOST_LIST.set(1, new HostEntity(1, "offline", "http://127.0.0.1:" + port + "/", "http://127.0.0.1:" + port + "/#/"));
        AppUtils.setCurrentHostIndex(1);
    }

    /** Logs in through the login screen as the seeded user and returns the main screen it opens. */
    public static MainActivity loginAndOpenMain() throws Exception {
        server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.et_login__password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.isFinishing());
        return (MainActivity) start(login);
    }

    /** Builds and shows the next activity that the given one started (system intents such as permission requests skipped). */
    public static Activity start(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs main-looper work until the condition holds (requests finish on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
