/*
 * Sets up a WebView for H5 pages in one init call, which must come before use. It enables
 * JavaScript, DOM storage, database and file access, and passes link loading and file choosing to
 * the given WebViewCallBack. The back key can step back through page history before the default
 * handling runs.
 */
package com.zd.cstscrm.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bhm.sdk.bhmlibrary.interfaces.WebViewCallBack;

/**
 * WebView set up for the app's H5 pages. Link loading and file choosing are handed to the
 * WebViewCallBack given to init.
 */
public class BaseWebViewEx extends WebView {

    /**
     * Set in init before any load starts; shouldOverrideUrlLoading reads it on every link.
     */
    private Activity activity;
    private boolean backInHistory;

    public BaseWebViewEx(Context context) {
        super(context);
    }

    public BaseWebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param backInHistory true: the back key first steps back through the page history, and only
     *                      closes the screen when there is none
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void init(Activity activity, String url, boolean backInHistory, final WebViewCallBack callBack) {
        this.activity = activity;
        this.backInHistory = backInHistory;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        // Lays the page out at the width its viewport meta asks for, then zooms out so the whole
        // width fits the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Uses the cache according to the HTTP cache headers of each response.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links met while the screen is closing are not handed on.
                if (BaseWebViewEx.this.activity.isFinishing()) return true;
                // True keeps the WebView from loading the link itself. With no callback, or a
                // callback that returns false, the WebView loads the link normally.
                return callBack != null && callBack.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request overload passes its URL to the String overload, so both go through
                // the same checks.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true commits the callback to answering filePathCallback later; false
                // tells the WebView that no chooser is shown.
                return callBack != null && callBack.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            // Hidden file chooser hook of WebViews before Android 5.
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Not an override: older WebViews find this method by its name and signature.
                if (callBack != null) callBack.openFileChooser(uploadMsg, acceptType, capture);
            }
        });
        // With a null url nothing is loaded here; the caller can call loadUrl later.
        if (url != null) loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when there is history to go back to; otherwise it falls
        // through to the default handling.
        if (backInHistory && keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
