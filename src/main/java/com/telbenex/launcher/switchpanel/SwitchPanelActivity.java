/*
 * Shows the switch panel as its own window, with a SwitchPanelView driven by a ShortcutPanelModel
 * built on this activity. onCreate reports that the panel was shown and registers a receiver that
 * finishes the activity when the home key closes system dialogs. onResume refreshes the toggle
 * states, and onDestroy unregisters the receiver.
 */
package com.telbenex.launcher.switchpanel;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;

import com.cmcm.launcher.utils.ScreenUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.cmcm.launcher.app.FixBackPressActivity;
import com.telbenex.launcher.switchpanel.view.SwitchPanelView;
import com.telbenex.launcher.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.util.BrandUtils;
import com.telbenex.launcher.util.ViewUtils;

import java.lang.ref.SoftReference;

public class SwitchPanelActivity extends FixBackPressActivity {

    private ShortcutPanelModel panelModel;

    private SwitchPanelView panelView;

    private IntentFilter closeDialogFilter;

    private HomeKeyReceiver homeKeyReceiver;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.init((Context) this);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The dim-behind flag is added below, but with a dim amount of 0 the content behind is not
        // darkened.
        params.dimAmount = 0.0f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        BrandUtils.setupWindow(this, 512);
        // The model needs this activity for strings and context, and it must be set on the view
        // before the view becomes the content.
        panelModel = new ShortcutPanelModel(this);
        panelView = new SwitchPanelView(this);
        panelView.setModel(panelModel);
        setContentView(panelView);
        BrandUtils.setupContentView(panelView);
        UserBehaviorIpcManager.getInstance().report(false, "launcher_notificationbar", "name",
                "5", "status", "1");

        UserBehaviorReporter.reportSwitchPanelShown();
        // Registered here and removed in onDestroy.
        registerHomeKeyReceiver();

    }

    private void registerHomeKeyReceiver() {
        homeKeyReceiver = new HomeKeyReceiver(this);
        closeDialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, closeDialogFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Toggle states are read again each time the panel comes back, because settings may have
        // changed while it was hidden.
        if (panelView != null) {
            panelView.refreshToggleStates();
            ViewUtils.onActivityResume(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Guarded because the receiver is missing if onCreate stopped before registering it,
            // and unregistering an unknown receiver throws.
            unregisterReceiver(homeKeyReceiver);
        } catch (Exception ex) {
            // maybe not registered
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whether the activity closes on back is left to the
        // view.
        if (panelView != null) {
            panelView.handleBack();
        }
    }

    // Closes the panel when the home key dismisses system dialogs
    static class HomeKeyReceiver extends BroadcastReceiver {
        /**
         * A soft reference, so the receiver holds the activity only weakly. If the reference has
         * been cleared, the broadcast is ignored.
         */
        private SoftReference<SwitchPanelActivity> activityRef;

        public HomeKeyReceiver(SwitchPanelActivity activity) {
            activityRef = new SoftReference<SwitchPanelActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // Only the "homekey" reason closes the panel; any other reason for closing system
                // dialogs is ignored.
                if ("homekey".equals(reason) && activityRef != null) {
                    SwitchPanelActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        }
    }
}
