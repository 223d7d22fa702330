/*
 * Wraps the Tencent IM SDK (V2TIMManager) for this app. initIM starts the SDK with the app ID read
 * from manifest metadata and turns connection events into RxBus codes. Login credentials (a
 * userSig, its validity and its issue time) are cached in SharedPreferences through SPUtils under
 * three "im_userSig" keys. checkIMLoginStatus either logs in with the cached userSig or, when that
 * is missing or close to expiring, fetches a new one from the backend through getIMUserSig, stores
 * it and then logs in. A successful IMLogin registers the one shared message listener and pushes
 * the user's profile. initIM has to run before any login. The remaining methods pass straight
 * through to the SDK, with history and conversation pages of 20.
 */
package com.zd.cstscrm.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bhm.sdk.bhmlibrary.utils.SPUtils;
import com.bhm.sdk.rxlibrary.rxbus.RxBus;
import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.bhm.sdk.rxlibrary.rxjava.callback.CallBack;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.constants.RxBusCode;
import com.zd.cstscrm.entity.IMLoginEntity;
import com.zd.cstscrm.entity.UseInfoEntity;
import com.zd.cstscrm.interfaces.HttpApi;

import java.util.List;

public class IMUtils {

    /**
     * A single listener instance is shared by login and logout, so IMLogout can unregister exactly
     * what IMLogin registered.
     */
    private static ChatTextMessageListener chatTextMessageListener = new ChatTextMessageListener();

    /**
     * 初始化IMSDK
     */
    public static void initIM(Context context) {
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(4);
        // If the "TencentIMSDK" metadata entry is absent, 0 is passed as the app ID.
        int sdkAppID = AppUtils.getAppMetaIntData(context, "TencentIMSDK", 0);
        V2TIMManager.getInstance().initSDK(context, sdkAppID, config, new V2TIMSDKListener() {
            @Override
            public void onConnecting() {
                // Connection state goes out over RxBus as the RxBusCode IM_CODE_* codes.
                RxBus.get().send(RxBusCode.IM_CODE_CONNECTING);//连接中
            }

            @Override
            public void onConnectSuccess() {
                RxBus.get().send(RxBusCode.IM_CODE_CONNECTED);//连接成功
            }

            @Override
            public void onConnectFailed(int i, String s) {
                RxBus.get().send(RxBusCode.IM_CODE_UN_CONNECT);//连接失败
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                // IM_CODE_LOGOUT tells subscribers that the cached userSig has expired and a new
                // one has to be fetched and used to log in again.
                RxBus.get().send(RxBusCode.IM_CODE_LOGOUT);//过期，重新登录，更新userSig
            }

            @Override
            public void onKickedOffline() {
                // Being kicked offline only calls super; no RxBus event is sent, unlike the
                // connection callbacks.
                super.onKickedOffline();
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo v2TIMUserFullInfo) {
                super.onSelfInfoUpdated(v2TIMUserFullInfo);
            }
        });
    }

    /**
     * Reports whether the cached userSig can still be used, which needs a non-empty value and
     * enough time left before it expires.
     */
    private static boolean checkIMUserSigValid(BaseActivity context) {
        String userSig = SPUtils.get(context, "im_userSig", "").toString();
        // The stored values are read back as strings and parsed. A non-numeric stored value would
        // throw a NumberFormatException here.
        int userSig_valid = Integer.parseInt(SPUtils.get(context, "im_userSig_valid", 0).toString());
        long userSig_save_time = Long.parseLong(SPUtils.get(context, "im_userSig_save_time", 0L).toString());
        // An empty userSig is always invalid. IMLogin's onError writes an empty string, which
        // forces the next check to fetch a fresh one.
        if (TextUtils.isEmpty(userSig)) {
            return false;
        }
        // All three quantities are in seconds, because the current time is divided by 1000 before
        // the comparison.
        long curTime = System.currentTimeMillis() / 1000;
        // The validity period loses a two-hour (7200 s) margin. For example, if im_userSig_valid
        // is 86400, the userSig counts as valid only while at most 79200 seconds, which is 22
        // hours, have passed since im_userSig_save_time.
        if (curTime - userSig_save_time <= userSig_valid - 60 * 60 * 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查IM登录状态
     *
     * @param activity 上下文
     * @param imLogin  userSig有效时是否登录IM；userSig无效时总会重新获取userSig
     */
    public static void checkIMLoginStatus(BaseActivity activity, boolean imLogin) {
        if (checkIMUserSigValid(activity)) {
            if (imLogin) {
                IMLogin(activity, AppUtils.getIMUid(), SPUtils.get(activity, "im_userSig", "").toString());
            }
        } else {
            // The fetch path always logs in after it succeeds, whatever the value of imLogin.
            getIMUserSig(activity);
        }
    }

    /**
     * 获取登录IM所需的userSig
     *
     * @param context 上下文
     */
    public static void getIMUserSig(BaseActivity context) {
        // The account is read before the request, so the login that follows uses the ID in effect
        // when the fetch began.
        final String account = AppUtils.getIMUid();
        RxBuilder rxBuilder = RxBuilder.newBuilder(context).setDialogAttribute(false, true, true)
                .setIsDefaultToast(false, context.getRxManager()).bindRx();
        rxBuilder.setCallBack(rxBuilder.createApi(HttpApi.class, AppUtils.getHost())
                .getIMUserSig(1), new CallBack<HttpResponse<IMLoginEntity>>() {
            @Override
            public void onSuccess(HttpResponse<IMLoginEntity> response) {
                super.onSuccess(response);
                // A null response or null data stores nothing and skips the login, which leaves
                // the old cache in place.
                if (response != null && response.getData() != null) {
                    SPUtils.put(context, "im_userSig", response.getData().getUserSig());
                    // expire_time is stored as the validity window and init_time as the save time.
                    // Expiry is therefore measured from the server-issued time, not from when this
                    // device stored it.
                    SPUtils.put(context, "im_userSig_valid", Integer.valueOf(response.getData().getExpire_time()));
                    SPUtils.put(context, "im_userSig_save_time", Long.valueOf(response.getData().getInit_time()));
                    IMLogin(context, account, response.getData().getUserSig());
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                super.onFail(throwable);
                // A failure is only logged; nothing retries, and the caller is not told.
                LogUtils.wtf(throwable.getMessage());
            }
        });
    }

    /**
     * 腾讯IM登录
     */
    private static void IMLogin(BaseActivity context, String userID, String userSig) {
        V2TIMManager.getInstance().login(userID, userSig, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.wtf(desc);
                // Clearing the stored userSig makes the next checkIMLoginStatus treat it as
                // invalid and fetch a new one.
                SPUtils.put(context, "im_userSig", "");
            }

            @Override
            public void onSuccess() {
                LogUtils.wtf("IM登录成功");
                if (chatTextMessageListener == null) {
                    chatTextMessageListener = new ChatTextMessageListener();
                }
                //注册接收消息监听
                V2TIMManager.getInstance().removeSimpleMsgListener(chatTextMessageListener);
                V2TIMManager.getInstance().addSimpleMsgListener(chatTextMessageListener);
                // The profile pushed to the SDK comes from the cached app user info. The
                // setSelfInfo result is ignored by updateIMUserInfo.
                UseInfoEntity.DataEntity dataEntity = AppUtils.getUseInfoEntity();
                V2TIMUserFullInfo userFullInfo = new V2TIMUserFullInfo();
                userFullInfo.setFaceUrl(dataEntity.getAvatar());//设置用户头像 URL
                userFullInfo.setAllowType(0);//设置加好友验证方式
                userFullInfo.setGender(dataEntity.getGender());//设置用户性别
                userFullInfo.setNickname(dataEntity.getNickname());//设置用户昵称
                updateIMUserInfo(userFullInfo);
            }
        });
    }

    /**
     * IM登出
     */
    public static void IMLogout() {
        // The message listener is unregistered only when logout succeeds. On error it stays
        // registered and nothing is reported.
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (chatTextMessageListener != null) {
                    V2TIMManager.getInstance().removeSimpleMsgListener(chatTextMessageListener);
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /**
     * 设置用户信息
     */
    public static void updateIMUserInfo(V2TIMUserFullInfo info) {
        // Both callbacks are empty, so the caller never learns whether the profile update
        // succeeded.
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * 发送文本消息
     *
     * @param userID   聊天的用户ID
     * @param text     发送的文本信息
     * @param callback 回调函数
     */
    public static void sendC2CTextMessage(String userID, String text, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMManager.getInstance().sendC2CTextMessage(userID, text, callback);
    }

    /**
     * 获取历史聊天记录
     */
    public static void getChatHistoryMessage(String userID, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        // Fetches at most 20 messages per call. lastMsg is the cursor passed to the SDK, so paging
        // goes by handing in the last message received.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(userID, 20, lastMsg, callback);
    }

    /**
     * 获取会话列表
     */
    public static void getConversationList(long nextSeq, V2TIMValueCallback<V2TIMConversationResult> callback) {
        // Pages of 20 conversations. nextSeq is the paging cursor passed to the SDK.
        V2TIMManager.getConversationManager().getConversationList(nextSeq, 20, callback);
    }

    /**
     * 修改消息为已读状态
     */
    public static void markC2CMessageAsRead(String chatId) {
        // Marking as read is fire-and-forget: success and error are both ignored.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(chatId, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

}
