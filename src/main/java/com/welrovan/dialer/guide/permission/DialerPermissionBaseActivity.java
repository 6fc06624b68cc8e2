/*
 * Base for the permission guide screens. start launches a subclass with a source byte in its
 * intent. onCreate, onResume and onDestroy are final, so subclasses plug in only through
 * initContent, onGuideResumed, releaseResources and playExitAnimation. After the subclass content
 * is set, the window is dimmed and a receiver is registered that finishes the guide on the home,
 * recents, lock or assist reasons or when the screen turns off. Back presses and subclass buttons
 * go through requestDismiss, which starts the exit animation at most once per activity instance.
 */
package com.welrovan.dialer.guide.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.alterel.cover.data.message.impl.KCommons;
import com.cmcm.launcher.app.FixBackPressActivity;
import com.cmcm.launcher.utils.logging.Logger2;

public abstract class DialerPermissionBaseActivity extends FixBackPressActivity {

    protected View rootView;

    private byte source;

    private boolean dismissed;

    /**
     * 启动
     *
     * @param context 上下文
     */
    public static void start(Context context, byte source, Class<? extends DialerPermissionBaseActivity> clazz) {
        Intent intent = new Intent(context, clazz);
        // The source byte travels under the bundle_source key, and setupGuide reads it back with 0
        // as the default.
        intent.putExtra("bundle_source", source);
        KCommons.startActivity(context, intent);
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        // initContent runs before setupGuide, so the subclass layout and its fields exist before
        // the guide is dimmed and the receiver is registered.
        initContent();
        setupGuide();
    }

    private void setupGuide() {
        rootView = findViewById(android.R.id.content);
        if (rootView.getBackground() != null) {
            // The background starts fully opaque, and the subclass exit animations fade it from
            // 255 down to 0.
            rootView.getBackground().setAlpha(255);
        }
        dimBackground();
        registerCloseReceiver(this);
        dismissed = false;
        if (getIntent() != null) {
            source = getIntent().getByteExtra("bundle_source", (byte) 0);
        }
        Logger2.logFile("DialerPermissionBaseActivity", "Guide show: source = " + source);
    }

    protected abstract void initContent();

    private Handler handler = new Handler();

    public void dimBackground() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.8f;
        getWindow().setAttributes(params);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // onGuideResumed runs 300 ms after every resume on this activity's Handler. onDestroy
        // clears any run still pending so it cannot fire after teardown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onGuideResumed();
            }
        }, 300);
    }

    protected abstract void onGuideResumed();

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        releaseResources();
        unregisterCloseReceiver(this);
        finish();
    }

    protected abstract void releaseResources();

    private CloseReceiver closeReceiver = null;

    private void registerCloseReceiver(Context context) {
        // The null check keeps the receiver registered once. The field is never reset, so each
        // activity instance registers and unregisters at most once.
        if (closeReceiver == null) {
            closeReceiver = new DialerPermissionBaseActivity.CloseReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(closeReceiver, intentFilter);
        }
    }

    private void unregisterCloseReceiver(Context context) {
        if (closeReceiver != null) {
            context.unregisterReceiver(closeReceiver);
        }
    }

    private class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Close-dialog broadcasts with any reason other than these four leave the guide open.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    finish();
                } else if ("recentapps".equals(reason)) {
                    finish();
                } else if ("lock".equals(reason)) {
                    finish();
                } else if ("assist".equals(reason)) {
                    finish();
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                finish();
            }
        }
    }

    /**
     * 点返回键取消弹窗
     */
    @Override
    public void onBackPressed() {
        // The exit animation is started before the default back handling, which itself finishes
        // the activity.
        requestDismiss();
        super.onBackPressed();
    }

    protected final void requestDismiss() {
        // The flag turns repeat calls, such as a back press after tapping the button, into no-ops,
        // so the exit animation is started only once.
        if (dismissed) {
            return;
        }
        dismissed = true;
        playExitAnimation();
    }

    protected abstract void playExitAnimation();
}
