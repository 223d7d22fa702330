/*
 * Signals a retry action, handing the isRetry flag to the receiver.
 */
package com.zd.cstscrm.interfaces;

public interface OnRetryListener {

    void onRetry(boolean isRetry);
}
