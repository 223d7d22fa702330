/*
 * Handles incoming IM messages, but acts only on one-to-one text messages; the custom and group
 * callbacks just call the parent. A received text becomes a ChatMessageEntity that is posted on
 * RxBus. Then a system notification may be shown, depending on whether the app is in the
 * background, which activity is on top, and the isLogin flag. That notification opens
 * LoginActivity, MainActivity or SplashActivity and carries the message wrapped in a
 * PushMessageEntity as JSON.
 */
package com.zd.cstscrm.utils;

import com.bhm.sdk.bhmlibrary.utils.ActivityStackUtils;
import com.bhm.sdk.bhmlibrary.utils.SPUtils;
import com.bhm.sdk.rxlibrary.rxbus.RxBus;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.zd.cstscrm.base.BaseApplication;
import com.zd.cstscrm.constants.RxBusCode;
import com.zd.cstscrm.entity.ChatMessageEntity;
import com.zd.cstscrm.entity.PushMessageEntity;
import com.zd.cstscrm.ui.activity.ChatRoomActivity;
import com.zd.cstscrm.ui.activity.LoginActivity;
import com.zd.cstscrm.ui.activity.MainActivity;
import com.zd.cstscrm.ui.activity.SplashActivity;

public class ChatTextMessageListener extends V2TIMSimpleMsgListener {

    @Override
    public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
        super.onRecvC2CTextMessage(msgID, sender, text);
        ChatMessageEntity chatMessageEntity = new ChatMessageEntity();
        chatMessageEntity.setSendType(1);
        chatMessageEntity.setContent(text);
        // time and timeStr both use the local receive time, not a server send time. getDateFormat
        // receives milliseconds here.
        chatMessageEntity.setTime(System.currentTimeMillis());
        chatMessageEntity.setTimeStr(DateUtils.getDateFormat(System.currentTimeMillis()));
        chatMessageEntity.setUserID(sender.getUserID());
        chatMessageEntity.setImageUrl(sender.getFaceUrl());
        chatMessageEntity.setNickName(sender.getNickName());

        // The notification id defaults to 1. The part of the user id from the last '-' onward is
        // parsed, and that substring keeps the '-', so "abc-42" becomes -42. Ids that cannot be
        // parsed keep 1, so all such senders share one notification slot.
        int id = 1;
        try {
            String userId = sender.getUserID();
            if (userId.contains("-"))
                //取最后一个"-"起的部分作为通知id
                userId = sender.getUserID().substring(sender.getUserID().lastIndexOf("-"));
            int parsedId = Integer.parseInt(userId);
            if (parsedId <= Integer.MAX_VALUE - 1) id = parsedId;
        } catch (Exception e) {
        }
        PushMessageEntity pushMessageEntity = new PushMessageEntity();
        pushMessageEntity.setMessageType("customerMessage");
        pushMessageEntity.setChatMessageEntity(chatMessageEntity);

        // Sent before any application or foreground check, so subscribers on CHAT_MESSAGE_CODE
        // receive every message.
        RxBus.get().send(RxBusCode.CHAT_MESSAGE_CODE, chatMessageEntity);
        // Without an application instance there is no context for notifications, so only the bus
        // post happens.
        BaseApplication application = BaseApplication.getApplication();
        if (null == application) {
            return;
        }
        // In the background, the opened activity depends on the stack. An empty activity stack
        // opens SplashActivity. If the login screen is on top or isLogin is false, LoginActivity
        // opens. Otherwise MainActivity opens.
        if (ActivityStackUtils.isAPPBackground(application)) {
            if (null != ActivityStackUtils.getActivityStack() &&
                    ActivityStackUtils.getActivityStack().size() != 0) {
                if ((null != ActivityStackUtils.currentActivity()
                        && ActivityStackUtils.currentActivity()
                        instanceof LoginActivity)
                        || !(boolean) SPUtils.get(application, "isLogin", false)) {
                    Notifications.getInstance(application).notifyNotification(application, id, sender.getNickName(), text, "customerMessage", new Gson().toJson(pushMessageEntity), LoginActivity.class);
                } else {
                    Notifications.getInstance(application).notifyNotification(application, id, sender.getNickName(), text, "customerMessage", new Gson().toJson(pushMessageEntity), MainActivity.class);
                }
            } else {
                Notifications.getInstance(application).notifyNotification(application, id, sender.getNickName(), text, "customerMessage", new Gson().toJson(pushMessageEntity), SplashActivity.class);
            }
            return;
        }
        // In the foreground, notifications are suppressed only while ChatRoomActivity is on top,
        // whichever sender it is showing.
        if (null != ActivityStackUtils.getActivityStack() &&
                ActivityStackUtils.getActivityStack().size() > 0 &&
                null != ActivityStackUtils.currentActivity() &&
                ActivityStackUtils.currentActivity() instanceof ChatRoomActivity) {
            //当前在聊天页面，不弹通知
        } else {
            Notifications.getInstance(application).notifyNotification(application, id, sender.getNickName(), text, "customerMessage", new Gson().toJson(pushMessageEntity), MainActivity.class);
        }
    }

    @Override
    public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
        super.onRecvC2CCustomMessage(msgID, sender, customData);
    }

    @Override
    public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
        super.onRecvGroupTextMessage(msgID, groupID, sender, text);

    }

    @Override
    public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
        super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
    }
}
