/*
 * Receives callbacks from the push SDK service. The client id is stored through UpLoadInfoToServer
 * for a later upload. Each pass-through message payload is turned into a string and handed to
 * PushNotificationsDeal.doMessage. When the app is in the foreground, that handling is moved to
 * the Android main thread. In the background it runs on the callback's own thread with the
 * background flag set, and the remaining callbacks do nothing.
 */
package com.zd.cstscrm.push;

import android.content.Context;

import com.bhm.sdk.bhmlibrary.utils.ActivityStackUtils;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zd.cstscrm.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 基于个推第三方接口方式实现的实现方式
 */
public class GTIntentService extends com.igexin.sdk.GTIntentService {
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // The id is logged before storing, and setClientID keeps only the first non-empty id it
        // receives.
        LogUtils.wtf("GTPushIntentService -> clientId = " + clientId);
        //存储以备上传用
        UpLoadInfoToServer.setClientID(clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        //透传消息，内容就是透传渠道下发的字符串
        byte[] payload = gtTransmitMessage.getPayload();
        if (payload != null) {
            // The bytes are decoded with the platform default charset, and a null payload is
            // dropped without any logging.
            final String msg = new String(payload);
            LogUtils.wtf("GTPushIntentService -> msg = " + msg);

            //应用处于前台时切到主线程处理，处于后台时直接处理
            if (!ActivityStackUtils.isAPPBackground(context)) {
                // The emitted 1L is ignored; the Observable only serves to move onto the main
                // thread before doMessage runs.
                Observable.just(1L)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                PushNotificationsDeal.doMessage(context, msg, false);
                            }
                        });

            } else {
                PushNotificationsDeal.doMessage(context, msg, true);
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }
}
