// Stand-in for the unserved bhm rxlibrary: RxBuilder, written from this app's calls.
package com.bhm.sdk.rxlibrary.rxjava;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bhm.sdk.rxlibrary.rxjava.callback.CallBack;
import com.bhm.sdk.rxlibrary.rxjava.callback.RxDownLoadCallBack;
import com.bhm.sdk.rxlibrary.rxjava.callback.RxUpLoadCallBack;
import com.bhm.sdk.rxlibrary.utils.ResultException;
import com.bhm.sdk.rxlibrary.utils.RxLoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One request setup: a Retrofit client (OkHttp + Gson + RxJava2) carrying RxConfig's default headers, and the
 * subscription of its calls (IO thread, results on the main thread, loading dialog, RxManager).
 */
public class RxBuilder {
    private static final String TAG = "RxBuilder";
    private static final GsonConverterFactory GSON = GsonConverterFactory.create();

    private final Activity activity;
    private final Map<String, String> headers;
    private RxLoadingDialog loadingDialog;
    private boolean showDialog, cancelable, dismissInterrupt, defaultToast, logOutPut;
    private RxManager rxManager;
    private int readTimeOut = 30, connectTimeOut = 30;
    private String filePath, fileName;
    private boolean append;
    private RxDownLoadCallBack downLoadCallBack;
    private RxUpLoadCallBack upLoadCallBack;
    private final CompositeDisposable requests = new CompositeDisposable();

    private RxBuilder(Activity activity) {
        RxConfig c = RxConfig.current;
        this.activity = activity;
        headers = c.headers;
        loadingDialog = c.loadingDialog != null ? c.loadingDialog : RxLoadingDialog.getDefaultDialog();
        showDialog = c.showDialog;
        cancelable = c.cancelable;
        dismissInterrupt = c.dismissInterrupt;
        logOutPut = c.logOutPut;
    }

    public static Builder newBuilder(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final RxBuilder b;

        Builder(Activity activity) {
            b = new RxBuilder(activity);
        }

        /** (show loading dialog, dialog cancelable by the user, cancelling the dialog cancels the request) */
        public Builder setDialogAttribute(boolean showDialog, boolean cancelable, boolean dismissInterrupt) {
            b.showDialog = showDialog;
            b.cancelable = cancelable;
            b.dismissInterrupt = dismissInterrupt;
            return this;
        }

        /** defaultToast: also toast the error of a failed call; rxManager receives the calls' subscriptions. */
        public Builder setIsDefaultToast(boolean defaultToast, RxManager rxManager) {
            b.defaultToast = defaultToast;
            b.rxManager = rxManager;
            return this;
        }

        public Builder setLoadingDialog(RxLoadingDialog dialog) {
            if (dialog != null) b.loadingDialog = dialog;
            return this;
        }

        public Builder setIsLogOutPut(boolean logOutPut) {
            b.logOutPut = logOutPut;
            return this;
        }

        /** Timeouts in seconds. */
        public Builder setHttpTimeOut(int readTimeOut, int connectTimeOut) {
            b.readTimeOut = readTimeOut;
            b.connectTimeOut = connectTimeOut;
            return this;
        }

        /** The download goes to filePath + fileName, appended to an existing file when append. */
        public Builder setDownLoadFileAtr(String filePath, String fileName, boolean append, long startPoint) {
            b.filePath = filePath;
            b.fileName = fileName;
            b.append = append;
            return this;
        }

        public RxBuilder bindRx() {
            return b;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isDismissInterrupt() {
        return dismissInterrupt;
    }

    /** Cancels the calls started by this builder (the loading dialog was cancelled). */
    public void cancelRequests() {
        requests.clear();
    }

    public <T> T createApi(Class<T> api, String baseUrl) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeOut, TimeUnit.SECONDS)
                .readTimeout(readTimeOut, TimeUnit.SECONDS)
                .writeTimeout(readTimeOut, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    if (headers != null) for (Map.Entry<String, String> h : headers.entrySet())
                        if (h.getKey() != null && h.getValue() != null) request.header(h.getKey(), h.getValue());
                    Request r = request.build();
                    if (logOutPut) Log.d(TAG, "--> " + r.method() + " " + r.url());
                    Response response = chain.proceed(r);
                    if (logOutPut) Log.d(TAG, "<-- " + response.code() + " " + r.url());
                    return response;
                });
        if (upLoadCallBack != null) client.addNetworkInterceptor(chain -> {
            Request r = chain.request();
            return r.body() == null ? chain.proceed(r)
                    : chain.proceed(r.newBuilder().method(r.method(), progressBody(r.body(), upLoadCallBack)).build());
        });
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client.build())
                .addConverterFactory(new ResultConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(api);
    }

    public <T> T createApi(Class<T> api, String baseUrl, RxUpLoadCallBack callBack) {
        upLoadCallBack = callBack;
        return createApi(api, baseUrl);
    }

    public <T> T createApi(Class<T> api, String baseUrl, RxDownLoadCallBack callBack) {
        downLoadCallBack = callBack;
        return createApi(api, baseUrl);
    }

    /** Runs the call on an IO thread and delivers the result or error to callBack on the main thread. */
    public <T> Disposable setCallBack(Observable<T> observable, CallBack<T> callBack) {
        if (showDialog && loadingDialog != null) onMain(() -> loadingDialog.showLoading(this));
        Disposable d = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    hideDialog();
                    callBack.onSuccess(t);
                }, e -> {
                    hideDialog();
                    if (logOutPut) Log.d(TAG, "request failed", e);
                    if (defaultToast && activity != null)
                        Toast.makeText(activity, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                    callBack.onFail(e);
                });
        track(d);
        return d;
    }

    /** Writes the downloaded body to filePath + fileName on an IO thread, reporting to the download callback. */
    public Disposable beginDownLoad(Observable<ResponseBody> observable) {
        final RxDownLoadCallBack cb = downLoadCallBack;
        final File file = new File(filePath + fileName);
        DisposableObserver<ResponseBody> observer = new DisposableObserver<ResponseBody>() {
            @Override
            protected void onStart() {
                if (cb != null) cb.onStart();
            }

            @Override
            public void onNext(ResponseBody body) {
                long start = append && file.exists() ? file.length() : 0;
                long total = body.contentLength() < 0 ? -1 : start + body.contentLength();
                long done = start;
                int percent = -1;
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    for (int n; !isDisposed() && (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        int p = total > 0 ? (int) (done * 100 / total) : 0;
                        if (p != percent && cb != null) cb.onProgress(percent = p, done, total);
                    }
                } catch (IOException e) {
                    if (!isDisposed() && cb != null) cb.onFail(String.valueOf(e.getMessage()));
                    dispose();
                    return;
                }
                if (!isDisposed() && cb != null) cb.onFinish();
            }

            @Override
            public void onError(Throwable e) {
                if (cb != null) cb.onFail(String.valueOf(e.getMessage()));
            }

            @Override
            public void onComplete() {
            }
        };
        observable.subscribeOn(Schedulers.io()).subscribe(observer);
        return observer;
    }

    private void track(Disposable d) {
        requests.add(d);
        if (rxManager != null) rxManager.subscribe(d);
    }

    private void hideDialog() {
        if (showDialog && loadingDialog != null) loadingDialog.cancelLoading(activity);
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    private static RequestBody progressBody(RequestBody body, RxUpLoadCallBack cb) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long done;

                    @Override
                    public void write(Buffer source, long count) throws IOException {
                        super.write(source, count);
                        done += count;
                        cb.onProgress(total > 0 ? (int) (done * 100 / total) : 0, done, total);
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }

    /** Gson, except that a successful reply whose body cannot be read as the expected type fails as ResultException(200). */
    private static class ResultConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            Converter<ResponseBody, ?> gson = GSON.responseBodyConverter(type, annotations, retrofit);
            return body -> {
                try {
                    return gson.convert(body);
                } catch (Exception e) {
                    throw new ResultException(200, String.valueOf(e.getMessage()));
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return GSON.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }
    }
}
