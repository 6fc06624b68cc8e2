/*
 * Shows the URL from the launch Intent in a WebView, or a no-network message if the device is
 * offline when the page is created. onCreate finds both ViewStubs, inflates exactly one of them,
 * and then registers two receivers. One receiver finishes the page when the home key closes system
 * dialogs; the other hides the login entry when a login broadcast arrives. Page start, progress,
 * finish and error events drive the KProgressBar and report result code 1 for finished, 2 for
 * offline and 3 for a load error. onDestroy unregisters both receivers and destroys the WebView.
 */
package com.telbenex.launcher.cortana.impl.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.launcher.utils.LauncherUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.view.KProgressBar;
import com.telbenex.launcher.webview.BaseWebChromeClient;
import com.telbenex.launcher.webview.CommonWebView;
import com.telbenex.launcher.webview.SslErrorHelper;
import com.telbenex.thirdsdk.cortana.ui.CustomAdapterFragmentActivity;
import com.telbenex.thirdsdk.cortana.ui.LogInActivity;

import java.lang.ref.SoftReference;

public class CortanaResultActivity extends CustomAdapterFragmentActivity implements View.OnClickListener {

    private CommonWebView webView;

    // 无网络时的提示
    private TextView errorText;

    private ImageView backButton;

    /**
     * loadUrlFromIntent overwrites this with the intent extra, which may be null.
     * TextUtils.isEmpty handles both null and this empty default.
     */
    private String currentUrl = "";
    // 有网络时显示的布局
    private ViewStub hasNetworkStub;
    private ViewStub noNetworkStub;

    private KProgressBar progressBar;
    private HomeKeyReceiver homeKeyReceiver;

    /**
     * Stays null on the offline path, so CortanaLoginReceiver checks it before use.
     */
    private FrameLayout loginLayout;

    private IntentFilter closeDialogFilter;

    private CortanaLoginReceiver loginReceiver;

    /**
     * loadUrlFromIntent reads key_url and setupLoginButton reads Login. Passing login as true
     * hides the login entry.
     */
    public static Intent createIntent(Context context, String url, boolean login) {
        Intent intent = new Intent(context, CortanaResultActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("Login", login);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the field already holds false while the base class's
        // onCreate runs.
        this.applyBottomPadding = false;
        super.onCreate(savedInstanceState);
        // The stubs must be found before onInputNotEmpty inflates one of them; in the other order
        // the stub fields would still be null.
        findStubs();
        onInputNotEmpty();
        onInputEmpty();
        onAvatarClick();
    }

    private void onAvatarClick() {
        loginReceiver = new CortanaLoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telbenex.thirdsdk.cortana.ui.LogInActivity_action");
        registerReceiver(loginReceiver, intentFilter);
    }

    private void onInputEmpty() {
        homeKeyReceiver = new HomeKeyReceiver(this);
        closeDialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, closeDialogFilter);
    }

    private void onInputNotEmpty() {
        // The network is checked only once. Gaining or losing a connection later does not switch
        // the layout.
        if (LauncherUtils.isNetworkAvailable()) {
            // These views exist only inside the inflated stub, so they are found from its root.
            // setupWebView runs before loadUrlFromIntent so that the client and settings apply to
            // the first load.
            View result = hasNetworkStub.inflate();
            backButton = (ImageView) result.findViewById(R.id.cortana_result_iv_back);
            webView = (CommonWebView) result.findViewById(R.id.cortana_result_webview);
            progressBar = (KProgressBar) result.findViewById(R.id.search_browser_progress);
            loginLayout = (FrameLayout) result.findViewById(R.id.intent_login);
            setupWebView();
            setBackListener();
            loadUrlFromIntent();
            setupLoginButton();

        } else {
            // The error root is made visible, and the offline case is reported as result 2.
            View result = noNetworkStub.inflate();
            result.findViewById(R.id.root_error).setVisibility(View.VISIBLE);
            errorText = (TextView) result.findViewById(R.id.tv_error);
            errorText.setText(R.string.cortana_no_network);
            UserBehaviorIpcManager.getInstance().report(false, "launcher_corana_result_page", "result", "2");
        }
    }

    private void setupLoginButton() {
        boolean isLogin = getIntent().getBooleanExtra("Login", false);
        // If the user is already logged in, the entry is hidden with INVISIBLE, which keeps its
        // layout space.
        if (isLogin) {
            loginLayout.setVisibility(View.INVISIBLE);
        } else {
            loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported as position 0 before LogInActivity opens. The entry is
                    // hidden later, when CortanaLoginReceiver gets the login broadcast.
                    UserBehaviorIpcManager.getInstance().report(false,
                            "launcher_cortana_negative_page_newslistclick", "click", "4", "position", "0");
                    Intent intent = new Intent(getApplicationContext(), LogInActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    private void setupWebView() {
        configureWebSettings();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every navigation inside this WebView instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Clears the body through JavaScript so the WebView's built-in error page does not
                // stay visible. The load is then stopped before the bar is updated and result 3 is
                // reported.
                view.loadUrl("javascript:document.body.innerHTML=\"\"");
                view.stopLoading();
                progressBar.onReceivedError(view, errorCode, description, failingUrl);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_corana_result_page", "result",
                        "3");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_corana_result_page", "result",
                        "1");
                progressBar.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError sslerror) {
                // The handler is passed on untouched, and SslErrorHelper decides whether to
                // proceed, using this Activity as context.
                SslErrorHelper.getInstance().handleSslError(handler, sslerror, CortanaResultActivity.this);
            }

        });
        webView.setWebChromeClient(new ProgressChromeClient());

    }

    @SuppressLint("JavascriptInterface")
    private void configureWebSettings() {
        // 设置H5页面横向滚动条不显示
        webView.setHorizontalScrollbarOverlay(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        //设置使用JavaScript代码
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);
        // The object is added only on API 17 and above. A plain Object has no @JavascriptInterface
        // methods, so nothing callable is exposed under AndroidWebview.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new Object(), "AndroidWebview");
        }
        String WEBVIEW_CACHE_PATH = null;
        // An explicit database path is set only below KitKat. From KitKat on the path stays null
        // and setDatabasePath is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            WEBVIEW_CACHE_PATH = getCacheDir() + "/databases";
        else
            WEBVIEW_CACHE_PATH = null;

        if (WEBVIEW_CACHE_PATH != null) {
            settings.setDatabasePath(WEBVIEW_CACHE_PATH);
        }
        // Cross-origin access from file URLs is turned off on API 17 and above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Geolocation data is stored in the app's private files directory.
        settings.setGeolocationDatabasePath(getFilesDir().toString());
    }

    private void loadUrlFromIntent() {
        // 加载新页面
        Intent intent = getIntent();
        if (intent != null) {
            currentUrl = intent.getStringExtra("key_url");
        }

        if (!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith("http")) {
            webView.loadUrl(currentUrl);
        }
    }

    private void findStubs() {
        hasNetworkStub = (ViewStub) findView(R.id.result_stub_has_network);
        noNetworkStub = (ViewStub) findView(R.id.result_stub_no_network);
    }

    private void setBackListener() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is routed here, and it acts like the system back key.
        if (v.getId() == R.id.cortana_result_iv_back) {
            this.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }

        super.onDestroy();
        // The WebView is released after super.onDestroy. removeAllViews runs before destroy so
        // that child views are detached first.
        releaseWebView();
    }

    private void releaseWebView() {
        if (this.webView != null) {
            this.webView.removeAllViews();
            this.webView.destroy();
        }
        // Any exception from unregistering is swallowed, such as the IllegalArgumentException
        // thrown for a receiver that is not registered, so teardown continues.
        try {
            unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected int getRootLayoutId() {
        // Returns a view id, unlike getLayoutId, which returns a layout resource.
        return R.id.rootLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cortana_result;
    }

    class HomeKeyReceiver extends BroadcastReceiver {
        /**
         * Held through a SoftReference so the registered receiver does not keep the Activity
         * strongly reachable.
         */
        private SoftReference<CortanaResultActivity> activityRef;

        public HomeKeyReceiver(CortanaResultActivity activity) {
            activityRef = new SoftReference<CortanaResultActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" finishes the page; any other
            // reason leaves it open.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    if (activityRef != null) {
                        CortanaResultActivity activity = activityRef.get();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
            }
        }

    }

    /**
     * An inner class so that it can reach loginLayout. The null check covers the offline layout,
     * where no login entry was inflated.
     */
    public class CortanaLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.telbenex.thirdsdk.cortana.ui.LogInActivity_action") && loginLayout != null) {
                loginLayout.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Forwards progress to the bar, checking for null because the bar is bound only on the online
     * path. Titles go straight to the base client.
     */
    private class ProgressChromeClient extends BaseWebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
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

}
