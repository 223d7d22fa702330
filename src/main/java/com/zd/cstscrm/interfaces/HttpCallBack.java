/*
 * Extends the rxlibrary CallBack and turns failed requests into user-facing toasts. onFail first
 * runs the parent handling, then branches on the exception type. HTTP errors are sorted by status
 * code, with a parse of the server's error body as the fallback. Null results, business
 * ResultExceptions, socket timeouts and anything else each get their own case. The activity given
 * at construction is used only to log out on a 401.
 */
package com.zd.cstscrm.interfaces;

import com.bhm.sdk.rxlibrary.utils.ResultException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zd.cstscrm.base.BaseActivity;
import com.zd.cstscrm.base.HttpResponse;
import com.zd.cstscrm.utils.AppUtils;
import com.zd.cstscrm.utils.DialogUtils;
import com.zd.cstscrm.utils.LogUtils;
import com.zd.cstscrm.utils.SingleMethodUtils;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class HttpCallBack<T> extends com.bhm.sdk.rxlibrary.rxjava.callback.CallBack<T> {

    private BaseActivity activity;

    /**
     * Being private, this leaves the protected constructor as the only one a subclass can call. A
     * null activity still gets through there and only skips the logout.
     */
    private HttpCallBack() {

    }

    protected HttpCallBack(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(Throwable e) {
        super.onFail(e);
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            String errMsg = exception.getMessage();
            if (exception.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                //账号在其他设备登录
                DialogUtils.toastLong("登录已失效，或者在其他设备登录");
                if (activity != null) {
                    AppUtils.logout(activity);
                }
            } else if (exception.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                DialogUtils.toastLong(errMsg);
            } else if (exception.code() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                DialogUtils.toastLong("请检查网络连接");
            } else {
                // For other codes, the error body is parsed with Jackson as an HttpResponse so its
                // msg replaces the exception message. Any failure keeps the original message: a
                // null response hitting requireNonNull, an unreadable body, or JSON that does not
                // map. The finally block toasts either way. The body can be read only once through
                // string().
                try {
                    ResponseBody responseBody = Objects.requireNonNull(exception.response()).errorBody();
                    if (responseBody != null) {
                        ObjectMapper objectMapper = SingleMethodUtils.getInstance().getObjectMapper();
                        String json = responseBody.string();
                        HttpResponse httpResult = objectMapper.readValue(json, HttpResponse.class);
                        if (httpResult != null) {
                            errMsg = httpResult.getMsg();
                        }
                    }
                } catch (Exception e1) {
                    LogUtils.wtf(e.getMessage());
                } finally {
                    DialogUtils.toastLong(errMsg);
                }
            }
        } else if (e instanceof NullPointerException) {
            DialogUtils.toastLong("数据为空");
        } else if (e instanceof ResultException) {
            ResultException exception = (ResultException) e;
            // A ResultException carrying code 200 is passed over without a toast.
            if (exception.getCode() != 200) {
                DialogUtils.toastLong(exception.getMessage());
            }
        } else if (e instanceof SocketTimeoutException) {
            // Timeouts are only logged, unlike the 504 case above, which shows a network toast.
            LogUtils.wtf("SocketTimeoutException");
        } else {
            LogUtils.wtf("请求失败" + e.getMessage());
            DialogUtils.toastLong("请求失败");
        }
    }
}
