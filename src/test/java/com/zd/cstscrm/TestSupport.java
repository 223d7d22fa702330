package com.zd.cstscrm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zd.cstscrm.constants.Constants;
import com.zd.cstscrm.entity.HostEntity;
import com.zd.cstscrm.utils.AppUtils;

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
