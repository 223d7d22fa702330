// Stand-in for the unserved bhm rxlibrary: RxManager, written from this app's calls.
package com.bhm.sdk.rxlibrary.rxjava;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** Holds the subscriptions of one screen so they can be cancelled together. */
public class RxManager {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void subscribe(Disposable disposable) {
        if (disposable != null) disposables.add(disposable);
    }

    /** Cancels everything held; the manager stays usable. */
    public void unSubscribe() {
        disposables.clear();
    }

    public void removeObserver() {
        disposables.clear();
    }
}
