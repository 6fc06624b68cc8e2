/*
 * Shows the url in the intent's data in a full-screen web view. Links load inside the same view,
 * alerts and confirms go to BaseWebChromeClient, and back walks the page history before it closes
 * the screen.
 */
package com.telbenex.launcher.webview;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page the launcher opens inside itself (a promoted item's page): the intent's data is the url.
 */
public class WebViewActivity extends Activity {
    private CommonWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new CommonWebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // False lets the WebView load the link itself instead of handing it to another
                // app.
                return false;
            }
        });
        webView.setWebChromeClient(new BaseWebChromeClient());
        setContentView(webView);
        Uri url = getIntent().getData();
        // With no data the screen stays blank.
        if (url != null) {
            webView.loadUrl(url.toString());
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the web view's resources before the activity itself is torn down.
        webView.destroy();
        super.onDestroy();
    }
}
