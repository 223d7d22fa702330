/*
 * Binds the single webView field of WebViewActivity. It looks the view up by id in the given root,
 * or the decor view by default, and fails on a missing or mistyped view. unbind clears the field
 * and throws if it is called a second time.
 */
package com.zd.cstscrm.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zd.cstscrm.R;
import com.zd.cstscrm.views.BaseWebViewEx;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    public WebViewActivity_ViewBinding(WebViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", BaseWebViewEx.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
    }
}
