/*
 * Holds the push client id and uploads it to the server together with the device code until one
 * upload succeeds. GTIntentService supplies the id through setClientID, and an activity calls
 * upLoadClientID to trigger the delayed request. isSuccessful is shared static state that gates
 * further uploads; it is reset when the device code changes or a request fails.
 */
package com.zd.cstscrm.push;

import android.os.Handler;
import android.text.TextUtils;

import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.bhm.sdk.rxlibrary.rxjava.RxManager;
import com.bhm.sdk.rxlibrary.rxjava.callback.CallBack;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.base.MultipleBaseActivity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.utils.AppUtils;

import java.util.List;

/**
 * 上传信息到服务端
 */
public class UpLoadInfoToServer {
    //客户端唯一标识的key
    private static String clientId = "";
    private static RxManager rxManager = new RxManager();

    /** 是否上传成功了 */
    public static boolean isSuccessful = false;

    public static void setClientID(String cid){
        // Only the first non-empty id is kept; later ids, even different ones, are ignored.
        if(TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(cid)){
            clientId = cid;
        }
    }

    public static void upLoadClientID(final MultipleBaseActivity activity){
        if(activity == null){
            return;
        }

        //前提是获取到了数据,且没请求成功
        if(!TextUtils.isEmpty(clientId) && !isSuccessful){
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // Looper thread such as the main thread; the post runs 1500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    httpPost(activity);
                }
            },1500);
        }
    }

    /**
     * 上传服务端的方法
     * @param activity
     *
     */
    private static void httpPost(MultipleBaseActivity activity){
        // A changed device code clears isSuccessful and updates the cached code, which is the one
        // sent below.
        if(!AppUtils.DEVICE_CODE.equals(AppUtils.getDeviceCode(activity))){
            isSuccessful = false;
            AppUtils.DEVICE_CODE = AppUtils.getDeviceCode(activity);
        }

        RxBuilder rxBuilder = RxBuilder.newBuilder(activity)
                .setDialogAttribute(false,false,false)
                .setIsDefaultToast(false,rxManager)
                .bindRx();

        rxBuilder.setCallBack(
                rxBuilder.createApi(HttpApi.class,AppUtils.getHost()).upLoadClientId(AppUtils.DEVICE_CODE,clientId)
                ,new CallBack<HttpResponse<List<String>>>(){

                    @Override
                    public void onSuccess(HttpResponse<List<String>> listHttpResponse) {
                        isSuccessful = true;
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        super.onFail(throwable);
                        // A failure leaves the flag false, so the next upLoadClientID call tries
                        // again.
                        isSuccessful = false;
                    }
                }
        );
    }
}
