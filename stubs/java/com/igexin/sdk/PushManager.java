// Stand-in for the unserved Getui push SDK: in-process PushManager (no push server), written from this app's calls.
package com.igexin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Process;
import android.util.Log;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

/**
 * Gives the process one client id and hands it, and any message passed to {@link #deliver}, to the app's
 * GTIntentService subclass: the one given to {@link #registerPushIntentService}, else the first one declared
 * as a service in the manifest.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private final String clientId = UUID.randomUUID().toString().replace("-", "");
    private Class<? extends GTIntentService> serviceClass;
    private GTIntentService service;
    private boolean initialized, clientIdGiven;

    public static PushManager getInstance() { return INSTANCE; }

    public synchronized void initialize(Context context) {
        initialized = true;
        giveClientId(context);
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> cls) {
        serviceClass = cls;
        service = null;
        clientIdGiven = false;
        if (initialized) giveClientId(context);
    }

    /** Plays the push server's part: delivers a transparent message to the app's intent service. False if there is none. */
    public boolean deliver(Context context, byte[] payload) {
        GTIntentService s;
        synchronized (this) { s = service(context); }
        if (s == null) return false;
        String id = UUID.randomUUID().toString();
        s.onReceiveMessageData(app(context), new GTTransmitMessage("task-" + id, "msg-" + id, id, payload));
        return true;
    }

    private void giveClientId(Context context) {
        GTIntentService s = service(context);
        if (s == null || clientIdGiven) return;
        clientIdGiven = true;
        Context c = app(context);
        s.onReceiveServicePid(c, Process.myPid());
        s.onReceiveClientId(c, clientId);
        s.onReceiveOnlineState(c, true);
    }

    private GTIntentService service(Context context) {
        if (service != null) return service;
        try {
            Class<?> cls = serviceClass;
            if (cls == null) {
                ServiceInfo[] services = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
                for (int i = 0; services != null && i < services.length && cls == null; i++) {
                    Class<?> c = Class.forName(services[i].name);
                    if (GTIntentService.class.isAssignableFrom(c)) cls = c;
                }
            }
            if (cls != null) service = (GTIntentService) cls.newInstance();
        } catch (Exception e) {
            Log.w("PushManager", "no intent service: " + e);
        }
        return service;
    }

    private static Context app(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
