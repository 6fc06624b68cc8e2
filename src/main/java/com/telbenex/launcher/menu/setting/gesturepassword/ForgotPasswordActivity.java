/*
 * Shows a web page for resetting a forgotten gesture password and handles the page's callback.
 * Each onResume builds a reset URL from the first Google account name, the package name, a random
 * number and the default locale, then loads it. PasswordResetWebViewClient catches the cmapplock
 * scheme, passes the token and account to PasswordResetManager, and posts each outcome to the main
 * thread through handler. Success clears cookies and cache, wipes the stored password through
 * startPasswordSetting, sets RESULT_OK and finishes. An account mismatch opens a dialog that can
 * reload the page, and load errors swap the WebView for an error page with a refresh button.
 */
package com.telbenex.launcher.menu.setting.gesturepassword;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ScrollView;

import com.cmcm.launcher.app.FixBackPressActivity;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.KTitle;
import com.telbenex.launcher.menu.setting.gesturepassword.reset.PasswordResetManager;
import com.telbenex.launcher.menu.setting.gesturepassword.reset.PasswordResetRequest;
import com.telbenex.launcher.view.CustomAlertDialog;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Random;

public class ForgotPasswordActivity extends FixBackPressActivity implements DialogInterface.OnDismissListener, KTitle.BackListener {

    private WebViewEx webView;

    private KTitle titleBar;

    private Handler handler;

    private View errorPage;
    /**
     * Cleared by onReceivedError and set again only by the refresh button. onPageFinished shows
     * the WebView only while this is true, so after a failed load the error page stays until the
     * user retries.
     */
    private boolean pageLoadOk = true;
    
    /**
     * Holds at most one mismatch dialog: showAccountMismatchDialog dismisses the previous one
     * first, and onDismiss drops the reference.
     */
    private CustomAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If inflating the layout throws, the caller gets RESULT_CANCELED and the activity closes
        // before initViews touches any view.
        try {
            setContentView(R.layout.hideapp_forgot_password_layout);
        } catch (Throwable th) {
            // can't open forgot password page
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        initViews();
    }

    private void initViews() {
        titleBar = (KTitle) findViewById(R.id.forgot_password_title);
        titleBar.setTitle(R.string.gesture_password_forgot_password);
        titleBar.setonBackListener(this);
        errorPage = findViewById(R.id.forgot_password_webview_error_page);
        errorPage.setVisibility(View.GONE);

        // Reset callbacks post their UI work through this main-looper handler so views are only
        // touched on the UI thread.
        handler = new Handler(getMainLooper());

        webView = (WebViewEx) findViewById(R.id.webview);
        webView.setWebViewClient(new PasswordResetWebViewClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        try {
            webSettings.setJavaScriptEnabled(true);
        } catch (NullPointerException e) {
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Form data and passwords typed into the reset page are not stored by the WebView.
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView's onPause and onResume are called through reflection, guarded by API level,
        // and any failure is swallowed so the activity lifecycle continues.
        if (webView!= null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method onPause = WebView.class.getMethod("onPause");
                onPause.invoke(webView);
            } catch (Exception e) { }
        }
    }

    @Override
    public void onBackPressed2() {
        // Code 1 reports leaving through the title bar's back button; a successful reset reports
        // 2.
        reportResult(1);
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method onResume = WebView.class.getMethod("onResume");
                onResume.invoke(webView);
            } catch (Exception e) { }
        }
        // The page is loaded again on every resume, so returning to the activity restarts the
        // reset flow with a fresh URL and random value.
        if (webView != null) {
            webView.loadUrl(buildResetUrl());
        }
    }

    private String buildResetUrl() {
        StringBuffer resetUrlBuilder = new StringBuffer("https://applock.example/reset/password?email=");
        String accountName = getGoogleAccountName();
        resetUrlBuilder.append(accountName == null ? "" : Uri.encode(accountName));
        resetUrlBuilder.append("&cid=");
        resetUrlBuilder.append(getApplicationContext().getPackageName());
        resetUrlBuilder.append("&rd=");
        resetUrlBuilder.append(new Random().nextInt(9999));
        resetUrlBuilder.append("&l=");
        resetUrlBuilder.append(Locale.getDefault().toString());
        return resetUrlBuilder.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The WebView is detached from its ScrollView parent before destroy, and the field is
        // nulled so the lifecycle methods skip it afterwards.
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                ScrollView parent = (ScrollView) webView.getParent();
                parent.removeAllViews();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the running Launcher as the context. Returns null when no launcher is alive or no
     * Google account exists.
     */
    public static String getGoogleAccountName() {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            Account account = findGoogleAccount(AccountManager.get(launcher));
            if (account != null) {
                return account.name;
            }
        }
        return null;
    }

    /**
     * Takes the first account of the Google type. Any exception from AccountManager gives null,
     * the same as having no account.
     */
    public static Account findGoogleAccount(AccountManager accountMgr) {
        try {
            Account[] accounts = accountMgr.getAccountsByType("com.google");
            if (accounts.length > 0) {
                return accounts[0];
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Turns off and erases the stored gesture password before opening the setup screen, so the old
     * password is gone even when no launcher is running to start setup. Request code 15 marks the
     * result for Launcher.
     */
    public static void startPasswordSetting() {
        UpgradeSettings settings = UpgradeSettings.getInstance();
        settings.setHideappEnablePassword(false);
        settings.setHideappGesturePasswordPath(null);

        final Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            Intent intent = new Intent(launcher,
                    GesturePasswordSettingActivity.class);
            launcher.startActivityForResult(intent, 15);
        }
    }

    private class PasswordResetWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final Uri uri = Uri.parse(url);
            // the reset page calls back through the cmapplock scheme with a token
            if ("cmapplock".equals(uri.getScheme())) {
                String token = uri.getQueryParameter("token");
                if (!TextUtils.isEmpty(token)) {
                    // The current account name goes along with the token; when the server's
                    // registered account differs, the reply arrives through onAccountMismatch.
                    PasswordResetManager.getInstance().verifyToken(token,
                            getGoogleAccountName(),
                            new PasswordResetRequest.ResetCallback() {
                        @Override
                        public void onSuccess() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the success work if the activity is already closing,
                                    // for example when the user backed out while verification was
                                    // running.
                                    if (!isFinishing()) {
                                        try {
                                            // clear cookies
                                            CookieSyncManager.createInstance(ForgotPasswordActivity.this);
                                            CookieManager.getInstance().removeAllCookie();

                                            webView.clearCache(true);
                                        } catch (Exception e) {
                                        }

                                        // set new gesture password
                                        startPasswordSetting();
                                        
                                        // The result is set before finish so the caller receives
                                        // RESULT_OK.
                                        setResult(RESULT_OK);
                                        reportResult(2);

                                        finish();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onClose() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onAccountMismatch(final String registeredAccount, final String currentAccount) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showAccountMismatchDialog(registeredAccount, currentAccount);
                                }
                            });
                        }
                    });
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stops the load, hides the WebView and shows the error page. The refresh button first
            // loads about:blank to drop the failed page, then loads the reset URL.
            pageLoadOk = false;
            view.stopLoading();
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
            errorPage.setVisibility(View.VISIBLE);
            Button button = (Button) errorPage.findViewById(R.id.refresh_button);
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.loadUrl("about:blank");
                        webView.loadUrl(buildResetUrl());
                        // pageLoadOk is set after the loadUrl calls, but loads finish
                        // asynchronously, so onPageFinished for the new page already sees true.
                        pageLoadOk = true;
                    }
                });
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // about:blank is excluded so that the blank load made by refresh does not reveal an
            // empty WebView.
            if (view.getVisibility() == View.GONE
                    && pageLoadOk
                    && !url.equals("about:blank")) {
                view.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the field only when the dismissed dialog is the current one, so dismissing an
        // older dialog can't drop a newer one.
        if (dialog == this.dialog) {
            this.dialog = null;
        }
    }

    public void showAccountMismatchDialog(final String registeredAccount, final String currentAccount) {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }

        // The message is HTML from a string resource, with the current account filled in first and
        // the registered account second.
        this.dialog = new CustomAlertDialog.Builder(this)
        .setMessage(Html.fromHtml(getResources()
                .getString(R.string.account_unmatch_dialog_message, currentAccount, registeredAccount)))
        .setPositiveButton(R.string.setting_unset_default_dialog_ok,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (webView != null) {
                    webView.loadUrl(buildResetUrl());
                }

                ForgotPasswordActivity.this.dialog.dismiss();
                ForgotPasswordActivity.this.dialog = null;
            }
        })
        .setNegativeButton(R.string.setting_unset_default_dialog_cancel,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();

            }
        })
        .create();

        // Touching outside doesn't close the dialog, so the user must choose between reloading and
        // leaving.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setOnDismissListener(this);

        // Exceptions from showing the dialog are ignored, and the activity stays on the reset
        // page.
        try {
            this.dialog.showDialog(true);
        }catch(Exception e) {
        }
    }
    
    // report for forgot password ui
    public static void reportResult(int result) {
        // Value 1 is sent for leaving through the back button and 2 for a successful reset.
        UserBehaviorIpcManager.getInstance().report(false, "launcher_hide_forget_password_result", "value", String.valueOf(result));
    }
    
}
