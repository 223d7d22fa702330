// Stand-in for the unserved bhm rxlibrary: RxUpLoadCallBack, written from this app's calls.
package com.bhm.sdk.rxlibrary.rxjava.callback;

/** Upload progress of request bodies; called on the OkHttp thread that sends them. */
public class RxUpLoadCallBack {
    public void onProgress(int progress, long uploaded, long total) {
    }
}
