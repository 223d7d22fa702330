/*
 * Shares web pages, mini-program cards and images to WeChat through its open SDK, and opens a mini
 * program. Before any share goes out, a statistics request is posted to the app's server. Its
 * response supplies the link that is actually shared, so every share waits on that network
 * callback. Cover and share images are fetched with Glide. Loading-indicator calls are moved to
 * the main thread with a one-shot RxJava Observable. The singleton's iwxapi and activity fields
 * are shared by all methods and are set only by reqToWx, so reqToWx must run before any other
 * public method.
 */
package com.zd.cstscrm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bhm.sdk.rxlibrary.rxjava.RxBuilder;
import com.bhm.sdk.rxlibrary.rxjava.RxManager;
import com.bhm.sdk.rxlibrary.rxjava.callback.CallBack;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zd.cstscrm.R;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.entity.ShareStatisticalEntity;
import com.zd.cstscrm.interfaces.HttpApi;
import com.zd.cstscrm.interfaces.ShareStatisticalListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.net.HttpURLConnection;
import java.util.HashMap;

import retrofit2.HttpException;

/**
 * Holds one WeChat API handle and one host activity for the whole process; each reqToWx call
 * replaces both.
 */
public class ShareUtils {

    /**
     * Created lazily on the first getShareUtils call and reused afterwards.
     */
    private static ShareUtils shareUtils;

    /**
     * Null until reqToWx runs; every public method dereferences it first through
     * isWXAppUnInstalled.
     */
    private IWXAPI iwxapi;

    /**
     * Supplies resources, the loading indicator and the context for the statistics request; it is
     * the activity passed to the latest reqToWx.
     */
    private BaseActivity activity;

    public static ShareUtils getShareUtils() {
        if (shareUtils == null) {
            shareUtils = new ShareUtils();
        }
        return shareUtils;
    }

    /**
     * 注册到微信
     */
    public ShareUtils reqToWx(BaseActivity activity) {
        this.activity = activity;
        // The app id comes from manifest meta-data under WX_APP_ID, with an empty string when it
        // is absent; the same id is used both to create the handle and to register it.
        String wxAppId = AppUtils.getAppMetaStringData(activity, "WX_APP_ID", "");
        iwxapi = WXAPIFactory.createWXAPI(activity, wxAppId, true);
        iwxapi.registerApp(wxAppId);
        // Returns the static instance so a caller can chain calls, as in
        // getShareUtils().reqToWx(activity).shareToWx(...).
        return shareUtils;
    }

    private boolean isWXAppUnInstalled() {
        return !iwxapi.isWXAppInstalled();
    }

    /**
     * 网页资源统一分享接口
     *
     * @param statisticalEntity 分享统计实体
     * @param flag              0：发送给朋友 1：分享到朋友圈 2：小程序
     * @param url               想要分享的网页链接
     * @param xcxurl            想要分享的小程序链接
     * @param title             标题
     * @param shareDescription   简介
     * @param coverImgUrl       分享封面的地址,链接图片
     */
    public void shareToWx(String title, String shareDescription, String url, String xcxurl, String coverImgUrl, int flag, ShareStatisticalEntity statisticalEntity) {
        // Checked before any image work so that no loading indicator is shown when the share
        // cannot happen.
        if (isWXAppUnInstalled()) {
            DialogUtils.toastLong("请先安装最新版微信");
            return;
        }
        // A null or empty cover URL skips the network and uses the bundled default drawable;
        // needRecycle is true because the bitmap decoded here belongs to this call alone.
        if (TextUtils.isEmpty(coverImgUrl)) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_share_default);
            // Only flag 2 forwards the mini-program link; flags 0 and 1 pass null in its place.
            if (flag == 2) {
                shareToWx(title, shareDescription, url, xcxurl, bitmap, true, flag, statisticalEntity);
            } else {
                shareToWx(title, shareDescription, url, null, bitmap, true, flag, statisticalEntity);
            }

        } else {
            // Shown before the asynchronous Glide load; both Glide callbacks below dismiss it.
            activity.showLoading();
            // Requests the cover scaled for a 440 by 352 target.
            ViewsUtils.getBitmapFromGlide(activity, coverImgUrl, 440, 352, new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Glide may report on a background thread, so the dismissal and the fallback
                    // share with the default drawable are both posted to the main thread.
                    Observable.just(1L).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            activity.dismissLoading();
                            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_share_default);
                            if (flag == 2) {
                                shareToWx(title, shareDescription, url, xcxurl, bitmap, true, flag, statisticalEntity);
                            } else {
                                shareToWx(title, shareDescription, url, null, bitmap, true, flag, statisticalEntity);
                            }
                        }
                    });
                    // Returning false leaves Glide's normal failure handling in place after this
                    // listener runs.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    Observable.just(1L).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Only the dismissal is posted to the main thread; the share below
                            // runs on the thread Glide called back on.
                            activity.dismissLoading();
                        }
                    });
                    if (flag == 2) {
                        // needRecycle is false here, so the bitmap Glide delivered is never
                        // recycled by this class.
                        shareToWx(title, shareDescription, url, xcxurl, resource, false, flag, statisticalEntity);
                    } else {
                        shareToWx(title, shareDescription, url, null, resource, false, flag, statisticalEntity);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 分享到微信
     *
     * @param title             标题
     * @param shareDescription   简介
     * @param url               网页链接
     * @param xcxurl            小程序链接
     * @param coverBitmap       微信分享封面
     * @param needRecycle       是否需要回收
     * @param shareTarget       分享状态 0：分享到会话 1：分享到朋友圈 2：分享到好友会话（小程序）
     * @param statisticalEntity 统计的实体
     */
    public void shareToWx(String title, String shareDescription, String url, String xcxurl, Bitmap coverBitmap, boolean needRecycle, int shareTarget, ShareStatisticalEntity statisticalEntity) {
        // Repeated here because this overload is public and can be called without going through
        // the URL-based one.
        if (isWXAppUnInstalled()) {
            DialogUtils.toastLong("请先安装最新版微信");
            return;
        }
        // The share is built only inside the statistics callback, because the link to share comes
        // from the server response rather than from the url argument.
        statisticalShareTimes(statisticalEntity, new ShareStatisticalListener() {
            @Override
            public void callBack(ShareStatisticalEntity statisticalEntity) {
                // A missing response or an empty share_url stops the share with a toast, so
                // nothing is sent to WeChat.
                if (statisticalEntity == null || TextUtils.isEmpty(statisticalEntity.getShare_url())) {
                    DialogUtils.toastLong("分享初始化失败");
                    return;
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Target 2 sends a mini-program card into a chat session. Targets 0 and 1 send a
                // web page to a session or the timeline.
                if (shareTarget == 2) {
                    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                    if (!TextUtils.isEmpty(statisticalEntity.getShare_url())) {
                        miniProgramObj.webpageUrl = statisticalEntity.getShare_url();
                    } else {
                        miniProgramObj.webpageUrl = url;
                    }
                    miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                    // The mini-program id comes from AppUtils.getXCXId(), and the page path is the
                    // same server-supplied share_url.
                    miniProgramObj.userName = AppUtils.getXCXId();
                    miniProgramObj.path = statisticalEntity.getShare_url();
                    WXMediaMessage mediaMessage = new WXMediaMessage(miniProgramObj);
                    mediaMessage.title = title;
                    mediaMessage.description = shareDescription;
                    if (coverBitmap != null) {
                        // setThumbImage copies the bitmap into the message's compressed thumbnail
                        // bytes, which is why the bitmap can be recycled right after when this
                        // class decoded it.
                        mediaMessage.setThumbImage(coverBitmap);
                        if (needRecycle) {
                            coverBitmap.recycle();
                        }
                    }
                    req.message = mediaMessage;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = statisticalEntity.getShare_url();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = shareDescription;
                    if (coverBitmap != null) {
                        msg.setThumbImage(coverBitmap);
                        if (needRecycle) {
                            coverBitmap.recycle();
                        }
                    }

                    // A millisecond timestamp serves as the transaction id; the mini-program
                    // branch leaves it unset.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // 0 maps to the chat session; any other value, such as 1, maps to the
                    // timeline.
                    req.scene = shareTarget == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                }
                // Hands the request to the installed WeChat app; this method receives no result.
                iwxapi.sendReq(req);
            }
        });
    }

    /**
     * 图片分享
     *
     * @param imageUrl          分享到微信使用
     * @param statisticalEntity 分享统计实体
     * @param flag              0：分享到会话 1：分享到朋友圈
     */
    public void shareToWx(String imageUrl, int flag, ShareStatisticalEntity statisticalEntity) {
        if (isWXAppUnInstalled()) {
            DialogUtils.toastLong("请先安装最新版微信");
            return;
        }
        // 使用Glide框架自带的下载功能获取图片文件
        activity.showLoading();
        // Uses the Glide helper overload without a target size, so the image is not scaled to 440
        // by 352 as the cover is.
        ViewsUtils.getBitmapFromGlide(activity, imageUrl, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // A failed download ends the flow here with a toast; no statistics request is
                // made.
                Observable.just(1L).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        activity.dismissLoading();
                        DialogUtils.toastLong("图片下载失败，请重试");
                    }
                });
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                Observable.just(1L).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        activity.dismissLoading();
                    }
                });
                // The statistics request starts only after the image has loaded, so a failed
                // download is never counted.
                statisticalShareTimes(statisticalEntity, new ShareStatisticalListener() {
                    @Override
                    public void callBack(ShareStatisticalEntity statisticalEntity) {
                        // Only a null entity stops this flow; unlike the link shares, an empty
                        // share_url is accepted because the image itself is sent.
                        if (statisticalEntity == null) {
                            DialogUtils.toastLong("分享初始化失败");
                            return;
                        }
                        // The downloaded bitmap becomes the image payload; no thumbnail or title
                        // is set on the message.
                        WXImageObject imgObj = new WXImageObject(resource);
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        // Same scene mapping as the web-page share: 0 is a session and anything
                        // else is the timeline.
                        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                        iwxapi.sendReq(req);
                    }
                });

                return false;
            }
        });
    }

    /**
     * 跳转微信小程序
     *
     * @param path 跳转路径
     */
    public void jumpToXCX(String path) {
        if (isWXAppUnInstalled()) {
            DialogUtils.toastLong("请先安装最新版微信");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = AppUtils.getXCXId();
        // The suffix is appended verbatim, so the path is expected to carry a query already; for
        // example, "pages/a?id=5" becomes "pages/a?id=5&way=2".
        req.path = path + "&way=2";
        // 拉起小程序页面的可带参路径，不填默认拉起小程序首页。对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        req.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        // 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }


    /**
     * 初始化分享数据
     *
     * @param statisticalEntity 分享的实体
     */
    private void statisticalShareTimes(ShareStatisticalEntity statisticalEntity, ShareStatisticalListener listener) {

        // With a null entity the listener is never called, so the caller neither shares nor shows
        // the initialisation-failed toast.
        if (statisticalEntity == null)
            return;

        HashMap<String, String> params = new HashMap<>();
        // shareId is left out when it is empty or the string "0", so the server sees no id rather
        // than a zero id.
        if (!TextUtils.isEmpty(statisticalEntity.getShare_id()) && !"0".equals(statisticalEntity.getShare_id())) {
            params.put("shareId", statisticalEntity.getShare_id());
        }
        // These four values are always sent, each converted with String.valueOf.
        params.put("sharePlatform", String.valueOf(statisticalEntity.getShare_platform()));
        params.put("shareType", String.valueOf(statisticalEntity.getShare_type()));
        params.put("shareTypeSub", String.valueOf(statisticalEntity.getShare_type_sub()));
        params.put("shareContentType", String.valueOf(statisticalEntity.getShare_content_type()));
        if (!TextUtils.isEmpty(statisticalEntity.getShare_content_id())) {
            params.put("shareContentId", statisticalEntity.getShare_content_id());
        }
        if (!TextUtils.isEmpty(statisticalEntity.getShare_params())) {
            params.put("shareParams", statisticalEntity.getShare_params());
        }
        // Bracketed keys such as shareParams[templateType] are sent next to any plain shareParams
        // value, and each is added only when non-empty and not "0".
        if (!TextUtils.isEmpty(statisticalEntity.getTemplateType()) && !"0".equals(statisticalEntity.getTemplateType())) {
            params.put("shareParams[templateType]", statisticalEntity.getTemplateType());
        }
        if (!TextUtils.isEmpty(statisticalEntity.getArea_id()) && !"0".equals(statisticalEntity.getArea_id())) {
            params.put("shareParams[bindarea]", statisticalEntity.getArea_id());
        }
        if (!TextUtils.isEmpty(statisticalEntity.getShare()) && !"0".equals(statisticalEntity.getShare())) {
            params.put("shareParams[share]", statisticalEntity.getShare());
        }
        // A room id also sends share_content_id as roomPrild; for example, roomid "12" with
        // content id "34" adds shareParams[roomid]=12 and shareParams[roomPrild]=34.
        if (!TextUtils.isEmpty(statisticalEntity.getRoomid()) && !"0".equals(statisticalEntity.getRoomid())) {
            params.put("shareParams[roomid]", statisticalEntity.getRoomid());
            params.put("shareParams[roomPrild]", statisticalEntity.getShare_content_id());
        }
        // Likewise a model id adds it as mid and repeats share_content_id as mpid.
        if (!TextUtils.isEmpty(statisticalEntity.getModel_id()) && !"0".equals(statisticalEntity.getModel_id())) {
            params.put("shareParams[mid]", statisticalEntity.getModel_id());
            params.put("shareParams[mpid]", statisticalEntity.getShare_content_id());
        }

        // Default error toasts are disabled and a fresh RxManager is used, so failures are handled
        // only by onFail below.
        RxBuilder rxBuilder = RxBuilder.newBuilder(activity)
                .setDialogAttribute(true, true, false)
                .setHttpTimeOut(2, 3)
                .setIsDefaultToast(false, new RxManager())
                .bindRx();
        // Posts the parameters to the statisticalShareTimes endpoint on AppUtils.getHost(); the
        // returned entity becomes the listener's argument.
        rxBuilder.setCallBack(rxBuilder.createApi(HttpApi.class, AppUtils.getHost()).statisticalShareTimes(params), new CallBack<HttpResponse<ShareStatisticalEntity>>() {
            @Override
            public void onSuccess(HttpResponse<ShareStatisticalEntity> baseEntity) {
                super.onSuccess(baseEntity);
                // A null response body reaches the listener as null; otherwise the data field is
                // passed on, and that may also be null.
                if (baseEntity == null) {
                    listener.callBack(null);
                } else {
                    listener.callBack(baseEntity.getData());
                }
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                if (e instanceof HttpException) {
                    // An HTTP 401 shows a session-expired toast. When an activity is present, it
                    // logs out and returns without calling the listener.
                    if (((HttpException) e).code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        DialogUtils.toastLong("登录已失效，或者在其他设备登录");
                        if (activity != null) {
                            AppUtils.logout(activity);
                            return;
                        }
                    }
                }
                // Every other failure, and a 401 with no activity, reports null so the share flow
                // shows its initialisation-failed toast.
                listener.callBack(null);
            }
        });
    }
}
