// Stand-in for the unserved bhm rxlibrary: RxDownLoadCallBack, written from this app's calls.
package com.bhm.sdk.rxlibrary.rxjava.callback;

/** Download progress; called on the IO thread that writes the file. */
public abstract class RxDownLoadCallBack {
    public abstract void onStart();

    public abstract void onProgress(int progress, long downloaded, long total);

    public abstract void onFinish();

    public abstract void onFail(String errorInfo);
}
