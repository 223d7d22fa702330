// Stand-in for the unserved bhm bhmlibrary: WebViewCallBack, written from this app's calls.
package com.bhm.sdk.bhmlibrary.interfaces;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Hooks a web view host forwards from its WebViewClient / WebChromeClient; the defaults do nothing. */
public class WebViewCallBack {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }

    /** File chooser of old WebViews (before Android 5). */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    }
}
