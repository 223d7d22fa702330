/*
 * Posts system notifications that open a chosen activity with a JSON payload. A message type of
 * "customerMessage" picks the "chat" channel; any other type picks the "business" channel. The
 * NotificationManager is held in a static field that getInstance refreshes on each call; the
 * cancel methods fetch one themselves if it is still null. On Android O and later, createChannels
 * must have created both channels before a notification is posted, because the system does not
 * display a notification on a channel that does not exist.
 */
package com.zd.cstscrm.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseApplication;

public class Notifications {

    //对话消息渠道
    private static final String CHANNEL_ID_CHAT = "chat";
    //业务消息渠道
    private static final String CHANNEL_ID_BUSINESS = "business";

    /**
     * Every click intent carries this same data URI. PendingIntents therefore differ only by their
     * request code, which is the notificationId.
     */
    public static Uri uri = Uri.parse("notification");
    private static NotificationManager manager = null;
    /**
     * Created eagerly, so the null check in getInstance is only a fallback.
     */
    private static Notifications notifications = new Notifications();

    public static Notifications getInstance(Context context) {
        // Every call overwrites the static manager with the service from the given context's
        // application, so no screen is kept by it.
        manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifications == null) {
            notifications = new Notifications();
        }
        return notifications;
    }

    /**
     * notificationId is both the notification id and the PendingIntent request code, so reusing
     * a notificationId replaces the earlier notification and its click intent.
     */
    public void notifyNotification(Context c, int notificationId, String title, String content, String type, String json, Class clz) {
        // Only reorders the arguments; objectNotification takes the id after the type.
        objectNotification(c, title, content, type, notificationId, json, clz);
    }

    /**
     * 编辑通知信息
     *
     * @param c                Context
     * @param title            标题
     * @param content          内容
     * @param type             消息类型
     * @param notificationId   通知id
     * @param json             自定义json
     * @param targetActivityCls 目标跳转类
     */
    private void objectNotification(Context c, String title, String content, String type, int notificationId, String json, Class targetActivityCls) {

        Intent intentClick = new Intent(c, targetActivityCls);
        // The extra is the string "1", not a boolean, so a receiving activity has to compare it as
        // a string.
        intentClick.putExtra("isFromNotification", "1");
        intentClick.setData(uri);
        intentClick.putExtra("json", json);
        // CLEAR_TOP means that if the target activity is already in the task, the activities above
        // it are finished instead of a second copy being stacked on top.
        intentClick.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //点击的意图ACTION是跳转到Intent
        PendingIntent pending = PendingIntent.getActivity(c, notificationId, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);

        // The type check is null-safe: a null type falls through to the business channel.
        Notification notify = new NotificationCompat.Builder(c, "customerMessage".equals(type) ? CHANNEL_ID_CHAT : CHANNEL_ID_BUSINESS)
                .setContentTitle(title)//设置通知栏标题
                .setContentText(content)//设置通知栏显示内容
                .setTicker(content)//通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(c.getResources(), R.mipmap.ic_launcher))
                .setVibrate(new long[]{0, 100, 200, 300})//机身震动
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)//使用默认的声音、振动
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)//锁屏时显示完整内容
                .setContentIntent(pending)//设置跳转属性
                .setPriority(NotificationCompat.PRIORITY_MAX)//设置该通知优先级
                .setAutoCancel(true)
                .build();
        // manager is the one set by the last getInstance call, which is how an instance of this
        // class is normally obtained.
        manager.notify(notificationId, notify);

    }

    //清除所有的通知栏通知
    void clearAllNotifications() {
        if (manager == null) {
            // The fallback uses the application context, so it does not need a caller's context.
            manager = (NotificationManager) BaseApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * 清除特定通知
     *
     * @param c          Context
     * @param notificationId 通知id
     */
    public void clearNotificationForId(Context c, int notificationId) {
        if (manager == null) {
            // Falls back to the caller's context only when no getInstance call has set the manager
            // yet.
            manager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    public void createChannels(Activity context) {
        // Channels do not exist below O, where notifications ignore the channel id. Creating a
        // channel that already exists does not reset the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context, CHANNEL_ID_CHAT, "对话消息");
            createNotificationChannel(context, CHANNEL_ID_BUSINESS, "业务消息");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(@NonNull Context context, @NonNull String id,
                                           @NonNull String name) {
        // IMPORTANCE_HIGH lets notifications on both channels appear as heads-up banners.
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

}
