/*
 * Builds a vertical layout with a 3 dp progress line above a WebView and loads the intent's data
 * URI with JavaScript on. The line shows while a page loads and hides when it finishes. Back walks
 * the page history before closing, and the WebView is destroyed with the activity.
 */
package com.telbenex.business.sdk.search.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.telbenex.business.sdk.search.webview.bean.SearchProgressBar;

/**
 * Shows a web page of the search (results, games) given as the intent's data.
 */
public class SearchWebViewActivity extends Activity {

    private WebView webView;
    private SearchProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        progressBar = new SearchProgressBar(this);
        webView = new WebView(this);
        // The 3 dp height is truncated to whole pixels, so at density 2.0 it is 6 px.
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density)));
        // A height of 0 with weight 1 gives the WebView all the height left under the progress
        // line.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, which matches the bar's max of 100.
                progressBar.setProgress(newProgress);
            }
        });
        Uri data = getIntent().getData();
        // Without data nothing is loaded and the page stays blank.
        if (data != null) {
            webView.loadUrl(data.toString());
        }
        // It is set on creation, so the caller gets RESULT_OK however the activity ends.
        setResult(RESULT_OK);
    }

    @Override
    public void onBackPressed() {
        // Back first returns to the previous page, and the activity closes only when there is no
        // history.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView before the activity is torn down.
            webView.destroy();
        }
        super.onDestroy();
    }
}
