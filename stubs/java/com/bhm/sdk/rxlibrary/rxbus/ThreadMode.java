// Stand-in for the unserved bhm rxlibrary: RxBus ThreadMode, written from this app's calls.
package com.bhm.sdk.rxlibrary.rxbus;

public enum ThreadMode {
    /** Run on the sender's thread. */
    CURRENT_THREAD,
    /** Post to the main looper. */
    MAIN
}
