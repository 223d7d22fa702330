package com.zd.cstscrm.utils;

import android.os.SystemClock;
import android.view.View;

import com.zd.cstscrm.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 防抖工具。Times come from SystemClock.elapsedRealtime. A call that is let through stamps the
 * time; a call that is turned away leaves the stamp alone, so the window runs from the last call
 * let through. Stamps belong to one BaseApplication instance and start empty with a new one.
 */
public class AntiShakeUtils {

    /** 同一个View两次点击的最短间隔 */
    private static final long CLICK_INTERVAL = 1000;
    /** 退出登录的最短间隔，挡住同时返回的多个 401 */
    private static final long LOGOUT_INTERVAL = 3000;

    private static final Map<View, Long> clickTimes = new WeakHashMap<>();
    /** isFastDealHttp is kept per calling class, so each page's refresh has its own window. */
    private static final Map<String, Long> httpTimes = new HashMap<>();
    private static long lastMessageTime = -1;
    private static long lastLogoutTime = -1;
    private static BaseApplication owner;

    private static void checkOwner() {
        if (owner != BaseApplication.getApplication()) {
            owner = BaseApplication.getApplication();
            clickTimes.clear();
            httpTimes.clear();
            lastMessageTime = -1;
            lastLogoutTime = -1;
        }
    }

    /**
     * True when the same view was let through less than 1 s ago: the click is to be ignored.
     */
    public static synchronized boolean isInvalidClick(View view) {
        checkOwner();
        long now = SystemClock.elapsedRealtime();
        Long last = clickTimes.get(view);
        if (last != null && now - last < CLICK_INTERVAL) {
            return true;
        }
        clickTimes.put(view, now);
        return false;
    }

    /**
     * True when the calling page already refreshed less than interval ms ago.
     */
    public static synchronized boolean isFastDealHttp(long interval) {
        String caller = new Throwable().getStackTrace()[1].getClassName();
        checkOwner();
        long now = SystemClock.elapsedRealtime();
        Long last = httpTimes.get(caller);
        if (last != null && now - last < interval) {
            return true;
        }
        httpTimes.put(caller, now);
        return false;
    }

    /**
     * True when a message was already handled less than interval ms ago (短时间内的重复消息不处理).
     */
    public static synchronized boolean isFastDealMessage(long interval) {
        checkOwner();
        long now = SystemClock.elapsedRealtime();
        if (lastMessageTime >= 0 && now - lastMessageTime < interval) {
            return true;
        }
        lastMessageTime = now;
        return false;
    }

    /**
     * True when a logout already ran less than 3 s ago.
     */
    public static synchronized boolean isFastDealLogout() {
        checkOwner();
        long now = SystemClock.elapsedRealtime();
        if (lastLogoutTime >= 0 && now - lastLogoutTime < LOGOUT_INTERVAL) {
            return true;
        }
        lastLogoutTime = now;
        return false;
    }
}
