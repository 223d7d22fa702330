// Stand-in for the unserved Tencent IM SDK (com.tencent.imsdk.v2): an in-process IM, written from this app's calls.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process IM: C2C text messages kept in memory per logged-in user, no server. All callbacks and listeners run
 * on the main thread (posted). {@link #deliverC2CTextMessage} and {@link #expireUserSig} play the server's part.
 * Error codes: 6013 not initialised, 6014 not logged in, 6017 invalid parameter.
 */
public class V2TIMManager {
    private static final String TAG = "V2TIMManager";
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGES = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATIONS = new V2TIMConversationManager();

    private static final class Conv { final List<V2TIMMessage> msgs = new ArrayList<>(); int unread; }

    private final List<V2TIMSimpleMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    private final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    /** logged-in user -> peer user -> conversation (messages oldest first) */
    private final Map<String, Map<String, Conv>> store = new HashMap<>();
    private V2TIMSDKListener sdkListener;
    private boolean initialized;
    private String loginUser;
    private long seq;

    public static V2TIMManager getInstance() { return INSTANCE; }
    public static V2TIMMessageManager getMessageManager() { return MESSAGES; }
    public static V2TIMConversationManager getConversationManager() { return CONVERSATIONS; }

    public synchronized boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        initialized = true;
        sdkListener = listener;
        Log.i(TAG, "initSDK " + sdkAppID);
        // Reports connecting and then connected straight away, so onConnectFailed never comes
        // here.
        if (listener != null) post(() -> { listener.onConnecting(); listener.onConnectSuccess(); });
        return true;
    }

    public synchronized void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized) { fail(callback, 6013, "sdk not initialized"); return; }
        // Any non-empty userSig is accepted here, while the real SDK has it checked by the server.
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) { fail(callback, 6017, "invalid userID or userSig"); return; }
        loginUser = userID;
        Log.i(TAG, "login " + userID);
        ok(callback);
    }

    public synchronized void logout(V2TIMCallback callback) {
        loginUser = null;
        ok(callback);
    }

    public synchronized String getLoginUser() { return loginUser; }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (listener != null && !msgListeners.contains(listener)) msgListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) { msgListeners.remove(listener); }

    public synchronized void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (loginUser == null) { fail(callback, 6014, "not logged in"); return; }
        V2TIMUserFullInfo me = profile(loginUser);
        me.merge(info);
        V2TIMUserFullInfo copy = me.copy();
        V2TIMSDKListener l = sdkListener;
        if (l != null) post(() -> l.onSelfInfoUpdated(copy));
        ok(callback);
    }

    public synchronized void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (loginUser == null) { fail(callback, 6014, "not logged in"); return; }
        List<V2TIMUserFullInfo> list = new ArrayList<>();
        for (String id : userIDList) list.add(profile(id).copy());
        ok(callback, list);
    }

    /** Sends {@code text} to {@code userID}: stored in that conversation, then reported to the callback. */
    public synchronized String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        if (loginUser == null) { fail(callback, 6014, "not logged in"); return null; }
        if (TextUtils.isEmpty(userID)) { fail(callback, 6017, "invalid userID"); return null; }
        V2TIMUserFullInfo me = profile(loginUser);
        // The message goes only into this process's store and never reaches the peer.
        V2TIMMessage msg = new V2TIMMessage(++seq, loginUser, me.nickName, me.faceUrl, true, text);
        conv(userID).msgs.add(msg);
        ok(callback, msg);
        return msg.getMsgID();
    }

    /**
     * Plays the IM server's part: a customer sends {@code text} to the logged-in user. It is stored (unread + 1)
     * and reaches every added V2TIMSimpleMsgListener on the main thread. Null nickName/faceUrl keep the known ones.
     * Returns false (nothing stored) when nobody is logged in.
     */
    public boolean deliverC2CTextMessage(String fromUserID, String nickName, String faceUrl, String text) {
        V2TIMMessage msg;
        V2TIMUserInfo sender = new V2TIMUserInfo();
        synchronized (this) {
            if (loginUser == null) return false;
            V2TIMUserFullInfo p = profile(fromUserID);
            if (nickName != null) p.nickName = nickName;
            if (faceUrl != null) p.faceUrl = faceUrl;
            msg = new V2TIMMessage(++seq, fromUserID, p.nickName, p.faceUrl, false, text);
            Conv c = conv(fromUserID);
            c.msgs.add(msg);
            c.unread++;
            sender.userID = fromUserID;
            sender.nickName = p.nickName;
            sender.faceUrl = p.faceUrl;
        }
        post(() -> { for (V2TIMSimpleMsgListener l : msgListeners) l.onRecvC2CTextMessage(msg.getMsgID(), sender, text); });
        return true;
    }

    public boolean deliverC2CTextMessage(String fromUserID, String text) {
        return deliverC2CTextMessage(fromUserID, null, null, text);
    }

    /** Plays the server's part when the userSig expires: the user is logged out and onUserSigExpired is called. */
    public synchronized void expireUserSig() {
        loginUser = null;
        V2TIMSDKListener l = sdkListener;
        if (l != null) post(l::onUserSigExpired);
    }

    synchronized void history(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (loginUser == null) { fail(callback, 6014, "not logged in"); return; }
        Conv c = store(loginUser).get(userID);
        List<V2TIMMessage> all = c == null ? Collections.<V2TIMMessage>emptyList() : c.msgs;
        int end = 0;
        while (end < all.size() && (lastMsg == null || all.get(end).seq < lastMsg.seq)) end++;
        List<V2TIMMessage> page = new ArrayList<>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) page.add(all.get(i));
        ok(callback, page);
    }

    synchronized void markRead(String userID, V2TIMCallback callback) {
        if (loginUser == null) { fail(callback, 6014, "not logged in"); return; }
        Conv c = store(loginUser).get(userID);
        if (c != null) c.unread = 0;
        ok(callback);
    }

    synchronized void conversations(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        if (loginUser == null) { fail(callback, 6014, "not logged in"); return; }
        List<Map.Entry<String, Conv>> all = new ArrayList<>(store(loginUser).entrySet());
        Collections.sort(all, (a, b) -> Long.compare(last(b.getValue()).seq, last(a.getValue()).seq));
        int from = (int) Math.min(Math.max(nextSeq, 0), all.size()), to = Math.min(all.size(), from + Math.max(count, 0));
        List<V2TIMConversation> page = new ArrayList<>();
        for (Map.Entry<String, Conv> e : all.subList(from, to)) {
            V2TIMUserFullInfo p = profile(e.getKey());
            page.add(new V2TIMConversation(e.getKey(), TextUtils.isEmpty(p.nickName) ? e.getKey() : p.nickName,
                    p.faceUrl, e.getValue().unread, last(e.getValue())));
        }
        ok(callback, new V2TIMConversationResult(page, to, to >= all.size()));
    }

    private static V2TIMMessage last(Conv c) { return c.msgs.get(c.msgs.size() - 1); }

    private Map<String, Conv> store(String user) {
        Map<String, Conv> m = store.get(user);
        if (m == null) store.put(user, m = new HashMap<>());
        return m;
    }

    private Conv conv(String peer) {
        Map<String, Conv> m = store(loginUser);
        Conv c = m.get(peer);
        if (c == null) m.put(peer, c = new Conv());
        return c;
    }

    private V2TIMUserFullInfo profile(String userID) {
        V2TIMUserFullInfo p = profiles.get(userID);
        if (p == null) {
            profiles.put(userID, p = new V2TIMUserFullInfo());
            p.userID = userID;
        }
        return p;
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
    private static void ok(V2TIMCallback cb) { if (cb != null) post(cb::onSuccess); }
    private static void fail(V2TIMCallback cb, int code, String desc) { if (cb != null) post(() -> cb.onError(code, desc)); }
    private static <T> void ok(V2TIMValueCallback<T> cb, T value) { if (cb != null) post(() -> cb.onSuccess(value)); }
    private static void fail(V2TIMValueCallback<?> cb, int code, String desc) { if (cb != null) post(() -> cb.onError(code, desc)); }
}
