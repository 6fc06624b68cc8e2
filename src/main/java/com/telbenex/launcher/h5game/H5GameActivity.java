/*
 * Runs an HTML5 game in a full-screen WebView. start puts the URL, name, orientation and ad flag
 * into intent extras, and onCreate reads them back, locks the orientation, loads the page with
 * JavaScript and DOM storage enabled, and sends a start report that includes the static launch
 * source. The back key steps back through the page history before it closes the activity, and
 * onDestroy releases the WebView.
 */
package com.telbenex.launcher.h5game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

/**
 * Plays an HTML5 game of the game centre or the balloon full screen in a web view. The launch source
 * (e.g. "balloon") set before start goes into the start report.
 */
public class H5GameActivity extends Activity {
    /**
     * Static, so every launch shares it and it keeps its last value until setLaunchSource is
     * called again.
     */
    private static String launchSource = "";
    private WebView webView;

    public static void setLaunchSource(String source) {
        launchSource = source == null ? "" : source;
    }

    public static void start(Context context, String url, String name, boolean landscape, boolean isAdLoaded) {
        Intent intent = new Intent(context, H5GameActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.putExtra("landscape", landscape);
        intent.putExtra("ad_loaded", isAdLoaded);
        // NEW_TASK lets callers start the activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing extra defaults to false, giving portrait.
        setRequestedOrientation(intent.getBooleanExtra("landscape", false)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle(intent.getStringExtra("name"));
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view rather than handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(intent.getStringExtra("url"));
        // Sends the ad flag as "1" or "0"; a missing name is reported as "null".
        UserBehaviorIpcManager.getInstance().report(false, "launcher_h5game_start",
                "game_name", String.valueOf(intent.getStringExtra("name")), "source", launchSource,
                "ad", intent.getBooleanExtra("ad_loaded", false) ? "1" : "0");
    }

    @Override
    public void onBackPressed() {
        // Goes back through the web history first, and closes the activity only when there is no
        // earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
