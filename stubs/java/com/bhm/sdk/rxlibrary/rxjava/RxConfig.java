// Stand-in for the unserved bhm rxlibrary: RxConfig, written from this app's calls.
package com.bhm.sdk.rxlibrary.rxjava;

import com.bhm.sdk.rxlibrary.utils.RxLoadingDialog;

import java.util.HashMap;

/** Global defaults for every RxBuilder created afterwards (loading dialog, dialog flags, headers, logging). */
public class RxConfig {
    static volatile RxConfig current = new RxConfig();

    RxLoadingDialog loadingDialog;
    boolean showDialog = true, cancelable = false, dismissInterrupt = true, logOutPut;
    HashMap<String, String> headers = new HashMap<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final RxConfig config = new RxConfig();

        public Builder setRxLoadingDialog(RxLoadingDialog dialog) {
            config.loadingDialog = dialog;
            return this;
        }

        /** (show loading dialog, dialog cancelable by the user, cancelling the dialog cancels the request) */
        public Builder setDialogAttribute(boolean showDialog, boolean cancelable, boolean dismissInterrupt) {
            config.showDialog = showDialog;
            config.cancelable = cancelable;
            config.dismissInterrupt = dismissInterrupt;
            return this;
        }

        /** Headers added to every request; the map is copied. */
        public Builder setDefaultHeader(HashMap<String, String> headers) {
            config.headers = headers == null ? new HashMap<>() : new HashMap<>(headers);
            return this;
        }

        public Builder isLogOutPut(boolean logOutPut) {
            config.logOutPut = logOutPut;
            return this;
        }

        /** Installs this configuration. */
        public RxConfig build() {
            current = config;
            return config;
        }
    }
}
