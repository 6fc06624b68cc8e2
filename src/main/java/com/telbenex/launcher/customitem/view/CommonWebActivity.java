/*
 * Hosts a full-screen WebView that opens the URL passed in the launching intent, with an optional
 * title bar and a progress bar, and shows an error page with a retry button when a load fails.
 * onCreate must run initTitleBar, initProgressBar and initWebViews before loadUrl, because the
 * WebView callbacks and loadUrl use progressBar. The native JavaScript bridges are added at setup
 * and then kept or removed on each navigation by exposeBridges. Back steps through WebView
 * history, then a fallback page if one is set, and then exits. Destroying the activity frees the
 * WebView and ends the process.
 */
package com.telbenex.launcher.customitem.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.common.widget.BaseInputFixActivity;
import com.telbenex.launcher.R;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.customitem.FolderIconJsHandler;
import com.telbenex.launcher.customitem.ThemeJsInterface;
import com.telbenex.launcher.menu.setting.KTitle;
import com.telbenex.launcher.view.KProgressBar;
import com.telbenex.launcher.wallpaper.PersonalizationService;
import com.telbenex.launcher.webview.BaseWebChromeClient;
import com.telbenex.launcher.webview.SslErrorHelper;

public class CommonWebActivity extends BaseInputFixActivity implements KTitle.BackListener {
    @SuppressWarnings("unused")
    private static final String TAG = "CommonWebActivity";
    private WebView webView;
    private KProgressBar progressBar;
    private View errorPage;
    private CloseDialogReceiver closeDialogReceiver;
    private IntentFilter closeDialogFilter;
    private boolean fromNotification = false;
    /**
     * Read from the "check_ssl" extra, defaulting to true; when false, SSL errors get the default
     * WebViewClient handling.
     */
    private boolean checkSsl = true;
    /**
     * Only ever cleared, in releaseAndExit.
     */
    private static String sLastUrl;

    /**
     * Holds the URL of the page last started; onBackPressed compares it with fallbackUrl.
     */
    private String currentUrl = "";
    /**
     * Zero means no visit is being timed; it is set when a page finishes and cleared by
     * accumulateVisitTime.
     */
    private long visitStartTime = 0;
    private boolean errorOccurred = false;
    private String source;

    private KTitle titleBar;

    private boolean finishing = false;
    private FrameLayout searchFrame;

    /**
     * The fallback page that back loads once history is used up; an empty or null value skips that
     * step.
     */
    private String fallbackUrl = "";
    private boolean loadingFallback = false;

    @Override
    public void onBackPressed2() {
        exitPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Comparing against the literal this way avoids calling equals on a null extra; intents
        // from "wallpaperSeacher" get the layout with no title.
        if (intent.getStringExtra("from") != null && intent.getStringExtra("from").equals("wallpaperSeacher")) {
            setContentView(R.layout.common_webview_notitle_activity);
        } else {
            setContentView(R.layout.common_webview_activity);
        }

        initTitleBar();
        initProgressBar();
        initWebViews();

        closeDialogReceiver = new CloseDialogReceiver();
        // Built once here; the receiver is registered with it in onResume and unregistered in
        // onPause.
        closeDialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        String url = getIntent().getStringExtra("url");
        fromNotification = getIntent().getBooleanExtra("from_notification", false);
        checkSsl = getIntent().getBooleanExtra("check_ssl", true);
        // A missing "url" extra loads nothing (see loadUrl).
        loadUrl(url);
    }
    
    private void initTitleBar() {
        titleBar = (KTitle) findViewById(R.id.k_title);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
            // The back listener is attached only when a title is shown, since the bar is hidden
            // otherwise.
            titleBar.setonBackListener(CommonWebActivity.this);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void configWebView() {

        webView.setHorizontalScrollbarOverlay(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // 隐藏zoom button
        settings.setDisplayZoomControls(false);
        // On API 17 and later, pages see a JavaScript object named "AndroidWebview" that exposes
        // no methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new Object(), "AndroidWebview");
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { //api 19以下有效
            settings.setDatabasePath(CommonWebActivity.this.getCacheDir() + "/databases");
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs may not read other files or other origins.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);

        }

        settings.setGeolocationDatabasePath(getFilesDir().toString());

    }
    
    private void initWebViews() {

        searchFrame = (FrameLayout) findViewById(R.id.search_frame_layout);
        webView = (WebView) findViewById(R.id.search_webview);
        errorPage = findViewById(R.id.search_webview_error_page);
        Button retryButton = (Button) errorPage.findViewById(R.id.refresh_button);

        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            });
        }

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Downloads are handed to whatever app handles ACTION_VIEW for the URL; if none
                // can, the exception is swallowed and nothing happens.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                try {
                    startActivity(intent);
                } catch (Exception ex) {
                    // 无法打开的url，忽略
                }
            }
        });

        configWebView();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Each new page resets errorOccurred and rechecks which bridges it may use before
                // any script runs.
                currentUrl = url;
                exposeBridges(url);
                progressBar.onPageStarted(view, url, favicon);
                errorOccurred = false;
            }

            @Override
            public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
                // The body is blanked and loading stopped, then the WebView is swapped for the
                // error page; retryLoad reverses the swap.
                webview.loadUrl("javascript:document.body.innerHTML=\"\"");
                webview.stopLoading();
                progressBar.onReceivedError(webview, errorCode, description, failingUrl);
                errorPage.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                errorOccurred = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // With checking on, the decision to proceed or cancel is passed to SslErrorHelper.
                if (checkSsl) {
                    SslErrorHelper helper = SslErrorHelper.getInstance();
                    helper.handleSslError(handler, error, CommonWebActivity.this);
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                // Visit timing starts when a page finishes, not when it starts.
                visitStartTime = System.currentTimeMillis();
                progressBar.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 加载的url
                exposeBridges(url);
                // Returning false lets the WebView load the URL itself; only the bridges are
                // updated.
                return false;
            }
        });

        // The bridges added here hold until the first onPageStarted, where exposeBridges keeps or
        // removes them for that page.
        webView.setWebChromeClient(new CommonWebChromeClient());
        webView.addJavascriptInterface(new FolderIconJsHandler(this, webView), "icon_click_handler");
        webView.addJavascriptInterface(new ThemeJsInterface(), "ThemeJsObject");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Timing restarts on resume only if a visit was already being timed; zero stays zero until
        // a page finishes.
        if (visitStartTime != 0) {
            visitStartTime = System.currentTimeMillis();
        }
        registerReceiver(closeDialogReceiver, closeDialogFilter);
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the visit timer before the activity leaves the foreground.
        accumulateVisitTime();

        if (!TextUtils.isEmpty(source)) {
            if ("from_news".equals(source)) {
            }
        }

        Context context = LauncherHolder.getInstance().getContext().getApplicationContext();

        // If there is no application context, this returns before the WebView is paused and before
        // the receiver is unregistered.
        if (context == null) { // 维护代码健壮性
            return;
        }
        
        webView.onPause();
        try {
            // The try block catches the exception unregisterReceiver throws when the receiver is
            // not registered.
            unregisterReceiver(closeDialogReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void accumulateVisitTime() {
        if (visitStartTime != 0) {
            final long currentTime = System.currentTimeMillis();
            final long visitTime = (currentTime - visitStartTime) / 1000;

            // Resetting to zero marks that no visit is being timed.
            visitStartTime = 0;
        }
    }

    @Override
    public void onBackPressed() {
        // Back pressed while the fallback page is shown clears the fallback and exits, so back
        // cannot reload the same fallback page over and over.
        if (loadingFallback && currentUrl.equals(fallbackUrl)) {
            loadingFallback = false;
            fallbackUrl = null;
            exitPage();
            return;
        }
        // Order of cases: WebView history first, then one jump to the fallback page, then exit.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (!TextUtils.isEmpty(fallbackUrl)) {
            webView.loadUrl(fallbackUrl);
            loadingFallback = true;
        } else {
            exitPage();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the cleanup, which ends with System.exit, so nothing placed after this call runs.
        releaseAndExit();
    }

    private void exitPage() {
        // Only an activity opened from a notification starts PersonalizationService on exit.
        if (fromNotification) {
            startPersonalizationService();
        }
        // finishing is set and loading stopped before finish() so no new page starts while the
        // activity closes.
        finishing = true;
        webView.stopLoading();
        finish();
    }

    private void startPersonalizationService() {
        Intent i = new Intent(this, PersonalizationService.class);
        try {
            startService(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据清理释放
     */
    private void releaseAndExit() {

        // fixInputMethodLeak is posted to ThreadManager, so it runs later, not during this call.
        ThreadManager.post(6, new Runnable() {
            @Override
            public void run() {
                fixInputMethodLeak(CommonWebActivity.this);
            }
        });

        if (webView != null) {
            // The WebView is detached from its parent before destroy(), then its child views are
            // removed.
            searchFrame.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }

        closeDialogReceiver = null;
        sLastUrl = null;

        // Ends the whole app process, not just this activity.
        System.exit(0);
    }

    class CloseDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {

                }
            }
        }
    };

    private class CommonWebChromeClient extends BaseWebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A null check, since the progress bar is looked up by id and may be missing.
            if (progressBar != null) {
                progressBar.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * The native bridges are only for pages of the site the page was opened with (same scheme, host
     * and port); a page of another site, reached by a link, a redirect or going back, has none.
     */
    private void exposeBridges(String url) {
        // A site matches when scheme, host and port are all equal; getPort returns -1 when the URL
        // names no port, so the same host with an explicit port counts as another site.
        Uri page = Uri.parse(url);
        // The opened URL is read again from the intent on each call, so it stays the first URL
        // even after redirects.
        Uri opened = Uri.parse(getIntent().getStringExtra("url"));
        if (TextUtils.equals(page.getScheme(), opened.getScheme()) && TextUtils.equals(page.getHost(), opened.getHost())
                && page.getPort() == opened.getPort()) {
            webView.addJavascriptInterface(new FolderIconJsHandler(this, webView), "icon_click_handler");
            webView.addJavascriptInterface(new ThemeJsInterface(), "ThemeJsObject");
        } else {
            webView.removeJavascriptInterface("icon_click_handler");
            webView.removeJavascriptInterface("ThemeJsObject");
        }
    }

    private void initProgressBar() {
        progressBar = (KProgressBar) findViewById(R.id.search_browser_progress);
    }

    private void retryLoad() {
        errorPage.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // Restarts the progress bar without a URL, because reload() repeats the current page.
        progressBar.startLoading(null);

        // Force reload
        webView.reload();
    }

    private void loadUrl(String url) {
        // A null URL returns early: nothing is loaded and the progress bar is not started.
        if (url == null) {
            return;
        }
        progressBar.startLoading(url);
        webView.loadUrl(url);
    }

}
