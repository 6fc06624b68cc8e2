package com.telbenex.launcher.customitem;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The "icon_click_handler" bridge of a web page opened from a folder icon (CommonWebActivity).
 */
public class FolderIconJsHandler {
    private final Activity activity;
    private final WebView webView;

    public FolderIconJsHandler(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}
