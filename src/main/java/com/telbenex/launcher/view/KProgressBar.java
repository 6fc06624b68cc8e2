package com.telbenex.launcher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The thin bar over a web page that shows how far the page has loaded; it hides once the page is loaded or failed.
 */
public class KProgressBar extends ProgressBar {

    public KProgressBar(Context context) {
        this(context, null);
    }

    public KProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void startLoading(String url) {
        setProgress(0);
        setVisibility(VISIBLE);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        startLoading(url);
    }

    public void onProgressChanged(WebView view, int newProgress) {
        setProgress(newProgress);
        if (newProgress >= 100) {
            setVisibility(GONE);
        }
    }

    public void onPageFinished(WebView view, String url) {
        setProgress(100);
        setVisibility(GONE);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        setVisibility(GONE);
    }
}
