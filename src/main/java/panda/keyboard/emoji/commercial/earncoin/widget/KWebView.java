/*
 * Wraps a WebView so that one WebViewUiCallback hears about the page. The chrome client reports
 * progress and title, and the view client reports page start, page finish, URL overrides and
 * main-frame errors. A main-frame error sets the failed flag; the next reload() clears it and
 * calls onRetry before reloading. Every hook checks for null, so events that arrive before
 * setWebViewUiCallback or after release() are dropped. release() clears the callback and both
 * clients, then loads a blank page.
 */
package panda.keyboard.emoji.commercial.earncoin.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import panda.keyboard.emoji.commercial.CommercialManager;

/**
 * The web view of the H5 games: JavaScript on, the page's progress, title, loading and errors told
 * to a WebViewUiCallback.
 */
public class KWebView extends WebView {

    public interface WebViewUiCallback {
        void onProgressChanged(int progress);

        void onTitleReceived(String title);

        void onLoadingChanged(boolean loading);

        void onPageStarted(String url);

        void onPageFinished();

        boolean shouldOverrideUrl(String url);

        void onReceivedError();

        /** Loading again after an error. */
        void onRetry();

        void onNetworkError();
    }

    private WebViewUiCallback callback;
    /**
     * Set by a main-frame error and cleared only by reload(), so reload can tell a retry apart
     * from an ordinary reload.
     */
    private boolean failed;

    @SuppressLint("SetJavaScriptEnabled")
    public KWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (callback != null) {
                    callback.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (callback != null) {
                    callback.onTitleReceived(title);
                }
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no callback the view loads the URL itself; returning true leaves the
                // navigation to the callback.
                return callback != null && callback.shouldOverrideUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (callback != null) {
                    callback.onPageStarted(url);
                    // onPageStarted comes before onLoadingChanged(true); at finish the order is
                    // reversed, and loading is turned off before onPageFinished.
                    callback.onLoadingChanged(true);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) {
                    callback.onLoadingChanged(false);
                    callback.onPageFinished();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors from subresources such as images or scripts are ignored; only the page
                // itself counts as failed.
                if (request.isForMainFrame()) {
                    failed = true;
                    if (callback != null) {
                        callback.onReceivedError();
                        // onNetworkError follows onReceivedError only when the shared manager
                        // reports no network.
                        if (!CommercialManager.getInstance().isNetworkAvailable()) {
                            callback.onNetworkError();
                        }
                    }
                }
            }
        });
    }

    public void setWebViewUiCallback(WebViewUiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void reload() {
        if (failed && callback != null) {
            failed = false;
            callback.onRetry();
        }
        super.reload();
    }

    /** Stops the page's work before the view is destroyed. */
    public void release() {
        callback = null;
        setWebChromeClient(null);
        setWebViewClient(null);
        loadUrl("about:blank");
    }
}
