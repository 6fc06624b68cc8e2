/*
 * Shows a small overlay tip above the system accessibility settings so the user can turn on this
 * app's accessibility service. onCreate inflates the tip and works out which settings activity
 * will be shown. That is the service's own toggle page from buildSettingsIntent when
 * AccessibilityIntentCompat allows it, otherwise the general accessibility list. It then builds a
 * PollingMonitor on that activity's component whose callback dismisses the tip. Tapping the tip
 * dismisses it and opens AccessibilityStepGuide, passing on the bundle_source byte read from the
 * arguments. A CLOSE_SYSTEM_DIALOGS receiver is registered in onCreate and unregistered in onStop,
 * and the monitor is stopped in onDestroy.
 */
package com.telbenex.launcher.accessibility.guide;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;

import com.cmcm.launcher.utils.logging.Logger2;
import com.cmcm.launcher.utils.AppInfoUtils;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.intent.AccessibilityIntentCompat;
import com.telbenex.launcher.wizard.WindowTypeHelper;
import com.welrovan.dialer.foreground.PollingMonitor;
import com.tornenia.guide.BaseGuidePopup;
import com.tornenia.guide.GuidePopupManager;

/**
 * 辅助功能引导
 */
public class AccessibilityGuideTip extends BaseGuidePopup {

    /**
     * Origin tag copied from the arguments in onCreate and forwarded to AccessibilityStepGuide; it
     * stays 0 when no arguments were given.
     */
    private byte bundleSource = 0;
    /**
     * Set on first registration and never cleared, so registerCloseReceiver registers at most one
     * receiver over the life of this popup.
     */
    private CloseDialogReceiver closeDialogReceiver = null;
    private PollingMonitor tipPopup = null;

    private void registerCloseReceiver(Context context) {
        if (closeDialogReceiver == null) {
            closeDialogReceiver = new CloseDialogReceiver();
            IntentFilter ifClose = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            context.registerReceiver(closeDialogReceiver, ifClose);
        }
    }

    /**
     * Skips the call when nothing was registered, since unregistering a receiver that was never
     * registered throws IllegalArgumentException.
     */
    private void unregisterCloseReceiver(Context context) {
        if (closeDialogReceiver != null) {
            context.unregisterReceiver(closeDialogReceiver);
        }
    }

    /**
     * Builds an intent for the Settings app that opens this app's accessibility service toggle
     * page directly, through the :android:show_fragment extras. The fragment arguments name the
     * service as "package/ServiceClass" under preference_key and as a ComponentName. They also set
     * title to the one-key permission string and summary to the tip title string.
     */
    public Intent buildSettingsIntent() {
        // True on API 18 and above.
        boolean newVersion = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2; // 4.3
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String packageName = getContext().getPackageName();
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
        Bundle args = new Bundle();
        String strPersmissionName = getContext().getResources().getString(R.string.cmlocker_one_key_permission_config_title);
        // Both branches store identical values, so newVersion changes nothing here.
        if (newVersion) {
            args.putString("preference_key", packageName + "/" + LauncherApplication.getAccessibilityServiceClass().getName());
            args.putParcelable("component_name", new ComponentName(packageName, LauncherApplication.getAccessibilityServiceClass().getName()));
        } else {
            args.putString("preference_key", packageName + "/" + LauncherApplication.getAccessibilityServiceClass().getName());
            args.putParcelable("component_name", new ComponentName(packageName, LauncherApplication.getAccessibilityServiceClass().getName()));
        }
        String strTitleName = getContext().getResources().getString(R.string.cmlocker_accessibility_tip_title);
        args.putString("title", strPersmissionName);
        args.putString("summary", strTitleName);

        // Below API 19 the toggle fragment is a nested class of AccessibilitySettings and also
        // receives service_component_name; from API 19 on it lives in the accessibility package.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            if (newVersion) {
                args.putString("service_component_name", packageName + "/" + LauncherApplication.getAccessibilityServiceClass().getName());
            } else {
                args.putString("service_component_name", packageName + "/" + LauncherApplication.getAccessibilityServiceClass().getName());
            }
            intent.putExtra(":android:show_fragment", "com.android.settings.AccessibilitySettings$ToggleAccessibilityServicePreferenceFragment");
        } else {
            intent.putExtra(":android:show_fragment", "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment");
        }
        intent.putExtra(":android:show_fragment_args", args);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected LayoutParams createLayoutParams() {
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;

        // right, vertically centered
        layoutParams.gravity = 0x15;

        // Not focusable, so key input stays with the settings page underneath; not touch-modal, so
        // touches outside the tip also reach that page.
        layoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // The preferred type is TYPE_PHONE up to API 18 and TYPE_TOAST above it; WindowTypeHelper
        // makes the final choice from this value and the context.
        int systemAlert = Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2 ? LayoutParams.TYPE_PHONE : LayoutParams.TYPE_TOAST;
        layoutParams.type = WindowTypeHelper.getWindowType(getContext(), systemAlert);

        layoutParams.packageName = getContext().getPackageName();
        return layoutParams;
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.cmlocker_layout_operation_tip);
        ViewGroup tipsOperation = (ViewGroup) findViewById(R.id.btn_operation_tip);
        tipsOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Bundle bundle = new Bundle();
                // bundleSource is read when the tap happens, so the value set from the arguments
                // later in onCreate is the one sent.
                bundle.putByte("bundle_source", bundleSource);
                GuidePopupManager.getInstance().show(AccessibilityStepGuide.class, true, bundle);
            }
        });
        registerCloseReceiver(getContext());

        Intent settingsIntent = null;
        // Resolving this same intent decides which component the monitor watches, so the tip
        // follows the page this intent would actually open.
        if (AccessibilityIntentCompat.supportsServicePage()) {
            settingsIntent = buildSettingsIntent();
        } else {
            settingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        }
        ActivityInfo info = AppInfoUtils.resolveActivityInfo(getContext(), settingsIntent);
        // No activity handles the intent on this device, so the tip closes at once and no monitor
        // is created.
        if (info == null) {
            Logger2.logFile("BasePop", "Get activity info failed, exit show tips ...");
            dismiss();
            return;
        }

        if (getArguments() != null) {
            bundleSource = getArguments().getByte("bundle_source", (byte) 0);
        }

        ComponentName component = new ComponentName(info.packageName, info.name);

        // dismiss the tip once the monitored settings page is left
        tipPopup = new TipMonitorBuilder(
                LauncherApplication.getAppContext(),
                new java.lang.Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 0, 0, false)
                .setComponent(component).build();
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onStop() {
        unregisterCloseReceiver(getContext());
        dismiss();
    }

    @Override
    protected void onDestroy() {
        // Stops polling; nulling the field keeps a second onDestroy from calling stop again.
        if (tipPopup != null) {
            tipPopup.stop();
            tipPopup = null;
        }
    }


    @Override
    public boolean onBackPressed() {
        dismiss();
        // Dismisses first, then lets the base class decide the return value.
        return super.onBackPressed();
    }

    private class CloseDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Dismisses only for the reasons homekey, recentapps, lock and assist; any other
            // reason, or none, leaves the tip showing.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    dismiss();
                } else if ("recentapps".equals(reason)) {
                    dismiss();
                } else if ("lock".equals(reason)) {
                    dismiss();
                } else if ("assist".equals(reason)) {
                    dismiss();
                }
            }
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            dismiss();
            return false;
        }
    };

}
