// Stand-in for the unserved bhm rxlibrary: CallBack, written from this app's calls.
package com.bhm.sdk.rxlibrary.rxjava.callback;

/** Result of a request started with RxBuilder.setCallBack; both methods run on the main thread. */
public class CallBack<T> {
    public void onSuccess(T t) {
    }

    public void onFail(Throwable e) {
    }
}
