package com.cmcm.orion.picks.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.orion.picks.impl.AdLoader.AdLoadListener;

/**
 * An off-screen WebView that loads a click URL's HTML page and tells the listener (onError) the
 * first URL the page goes on to, which is where the click really leads.
 */
public class RedirectWebView extends WebView {

    private AdLoadListener listener;
    private boolean done;

    public RedirectWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                notifyUrl(url);
                return true;
            }
        });
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void load(String html, String baseUrl, String mimeType, String encoding) {
        loadDataWithBaseURL(TextUtils.isEmpty(baseUrl) ? null : baseUrl, html,
                TextUtils.isEmpty(mimeType) ? "text/html" : mimeType,
                TextUtils.isEmpty(encoding) ? "utf-8" : encoding, null);
    }

    private void notifyUrl(String url) {
        if (!done && listener != null) {
            done = true;
            stopLoading();
            listener.onError(url);
        }
    }
}
