/*
 * A WebView subclass that only passes the context and layout attributes on, so layouts can inflate
 * it.
 */
package com.telbenex.launcher.menu.setting.gesturepassword;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The password-reset page's web view.
 */
public class WebViewEx extends WebView {
    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
