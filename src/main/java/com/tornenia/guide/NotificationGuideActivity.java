/*
 * Shows the guide layout with a close button and an enable button. Enabling checks notification
 * listener access. If access is granted, turnOn runs at once; otherwise askForAccess opens the
 * system listener settings and starts a TimerWorkMonitor. When the activity is brought back
 * through onNewIntent with access granted, turnOn runs. turnOn stores the switch, records the
 * first activation time, starts the data manager and opens the cleaner screen before finishing.
 */
package com.tornenia.guide;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.alterel.ncutils.NotificationServiceUtil;
import com.alterel.notificationclean.NotificationBlackListWhiteThemeActivity;
import com.alterel.notificationclean.constants.NotificationBlackConstants;
import com.alterel.notificationclean.libs.NotifySettingCallback;
import com.alterel.notificationclean.libs.TimerWorkMonitor;
import com.alterel.ui.msgdistrub.NotificationDataManager;
import com.cmcm.launcher.app.FixBackPressActivity;
import com.e.controller.NotificationCleanManager;
import com.e.controller.SettingsStore;
import com.telbenex.basesdk.sp.impl.cross.ncmanager_launcher.NcManagerPrefs;
import com.telbenex.launcher.R;

/**
 * Turns the notification cleaner on. Without notification access the system's access settings
 * open first, and the screen comes back once access is granted.
 */
public class NotificationGuideActivity extends FixBackPressActivity {
    /** How long, and how often, the access setting is watched after leaving for it. */
    private static final int ACCESS_WAIT_MS = 60 * 1000;
    private static final int ACCESS_TICK_MS = 1000;

    private int mFrom;
    private TimerWorkMonitor mAccessMonitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nc_notification_guide);
        // Intents without a "from" extra count as FROM_DEFAULT; the value is passed on to the
        // cleaner screen.
        mFrom = getIntent().getIntExtra("from", NotificationBlackConstants.FROM_DEFAULT);
        findViewById(R.id.nc_guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.nc_guide_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NotificationServiceUtil.IsNotificationServiceEnable(NotificationGuideActivity.this)) {
                    turnOn();
                } else {
                    askForAccess();
                }
            }
        });
    }

    private void askForAccess() {
        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        // A monitor left from an earlier tap is destroyed first, so only one monitor is kept at a
        // time.
        if (mAccessMonitor != null) {
            mAccessMonitor.onDestroy();
        }
        mAccessMonitor = new TimerWorkMonitor(new NotifySettingCallback(this), ACCESS_WAIT_MS, ACCESS_TICK_MS);
        mAccessMonitor.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Brought back by the access callback.
        if (NotificationServiceUtil.IsNotificationServiceEnable(this)) {
            turnOn();
        }
    }

    private void turnOn() {
        // The key and the value 1 match what NotificationCleanStore.isBlockingEnabled reads as on.
        NcManagerPrefs.getInstance().setInt("notification_clean_enabled", 1);
        SettingsStore settings = NotificationCleanManager.getInstance().getSettings();
        // The first activation time is written only while it is still 0, the store's default for
        // never set.
        if (settings.getFirstActTime() == 0) {
            settings.setFirstActTime(System.currentTimeMillis());
        }
        NotificationDataManager.getInst().init();
        NotificationDataManager.getInst().setNotificationDisturbEnable(true);
        NotificationBlackListWhiteThemeActivity.start(this, mFrom, 1, true);
        // The guide finishes after starting the cleaner, so back from the cleaner does not return
        // here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops a monitor that may still be running when the screen goes away.
        if (mAccessMonitor != null) {
            mAccessMonitor.onDestroy();
        }
        super.onDestroy();
    }
}
