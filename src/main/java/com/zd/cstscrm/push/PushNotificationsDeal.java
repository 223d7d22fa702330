/*
 * Turns a pushed JSON string into a PushMessageEntity, shows a system notification for it and, for
 * some message types, posts an RxBus event. The activity the notification opens depends on the
 * background flag, the activity stack and the stored login state. The entity is re-serialized with
 * Gson and passed along as the notification's extra data. doMessage is synchronized on the class,
 * so pushes handled on the main thread and on the push callback thread run one at a time.
 */
package com.zd.cstscrm.push;

import android.content.Context;

import com.bhm.sdk.bhmlibrary.utils.ActivityStackUtils;
import com.bhm.sdk.bhmlibrary.utils.SPUtils;
import com.bhm.sdk.rxlibrary.rxbus.RxBus;
import com.google.gson.Gson;
import com.zd.cstscrm.constants.RxBusCode;
import com.zd.cstscrm.entity.PushMessageEntity;
import com.zd.cstscrm.ui.activity.LoginActivity;
import com.zd.cstscrm.ui.activity.MainActivity;
import com.zd.cstscrm.ui.activity.SplashActivity;
import com.zd.cstscrm.utils.LogUtils;
import com.zd.cstscrm.utils.Notifications;
import com.zd.cstscrm.utils.SingleMethodUtils;

/**
 * 推送通知的具体业务处理类
 */
public class PushNotificationsDeal {
    /** 客户消息 */
    public static final String CUSTOMERMESSAGE = "customerMessage";
    /** 任务消息 */
    public static final String TASKMESSAGE = "taskMessage";
    /** 询价消息 */
    public static final String ENQUIRYMESSAGE = "enquiryMessage";
    /** 试驾消息 */
    public static final String DRIVEMESSAGE = "driveMessage";


    /**
     * 开启通知
     * @param context
     * @param isBackground 应用是否处于后台
     */
    public synchronized static void doMessage(Context context,String msg,boolean isBackground) {
        if(context == null){
            LogUtils.wtf("PushNotificationsDeal -> context is null");
            return;
        }

        //解析数据，并封装成实体类
        PushMessageEntity entity = null;

        try {
            // Any exception from parsing ends the call after logging, so malformed input shows no
            // notification and posts no event.
            entity = SingleMethodUtils.getInstance().getObjectMapper().readValue(msg,PushMessageEntity.class);
        }catch (Exception e){
            LogUtils.wtf("PushNotificationsDeal -> 数据解析失败");
            return;
        }

        if(entity == null){
            LogUtils.wtf("PushNotificationsDeal -> entity is null");
            return;
        }

        //处于后台，根据界面栈和登录状态选择通知跳转的界面
        if(isBackground) {
            // A null or empty stack means no screen of the app is alive, so the notification opens
            // SplashActivity instead.
            if(ActivityStackUtils.getActivityStack() != null && ActivityStackUtils.getActivityStack().size() != 0){
                // Because && binds tighter than ||, LoginActivity is chosen when the top activity
                // is LoginActivity or when the stored isLogin flag is false or absent. For
                // example, a logged-out user with MainActivity on top still gets LoginActivity.
                if(ActivityStackUtils.currentActivity() != null && ActivityStackUtils.currentActivity() instanceof LoginActivity || !(boolean) SPUtils.get(context,"isLogin",false)){
                    Notifications.getInstance(context).notifyNotification(context,entity.getPushId(),entity.getTitle(),entity.getContent(),
                            entity.getMessageType(),new Gson().toJson(entity),LoginActivity.class);
                }else {
                    Notifications.getInstance(context).notifyNotification(context,entity.getPushId(),entity.getTitle(),entity.getContent(),
                            entity.getMessageType(),new Gson().toJson(entity),MainActivity.class);
                }
            }else {
                Notifications.getInstance(context).notifyNotification(context,entity.getPushId(),entity.getTitle(),entity.getContent(),
                        entity.getMessageType(),new Gson().toJson(entity),SplashActivity.class);
            }
        }else {
            //处于前台，通知跳转到指定界面
            Notifications.getInstance(context).notifyNotification(context,entity.getPushId(),entity.getTitle(),entity.getContent(),
                    entity.getMessageType(),new Gson().toJson(entity),MainActivity.class);
        }

        // Only task, enquiry and drive messages post BUSINESS_MESSAGE_CODE. Customer messages only
        // notify.
        // The event is sent in both foreground and background, after the notification.
        if(TASKMESSAGE.equals(entity.getMessageType()) || ENQUIRYMESSAGE.equals(entity.getMessageType()) ||DRIVEMESSAGE.equals(entity.getMessageType())){
            //直接显示任务未完成的小红点
            RxBus.get().send(RxBusCode.BUSINESS_MESSAGE_CODE,entity);
        }
    }
}
