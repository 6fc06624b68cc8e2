/*
 * Follows the path from the launcher's ongoing notification into SwitchPanelActivity and checks
 * two of its controls. Starting the Launcher posts the toolbar notification, and its content
 * intent opens the panel. The test toggles the Wi-Fi tile and checks that WifiManager's state
 * flipped, then presses the settings button and checks that SettingActivity was started.
 * idleTileWork flushes the work from both controls.
 */
package com.telbenex.launcher.switchpanel;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.SettingActivity;
import com.telbenex.launcher.notification.quicksetting.QuickSettingItem;
import com.telbenex.launcher.notification.quicksetting.QuickSettingType;

import com.cmcm.launcher.utils.ThreadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The notification toolbar, which the launcher's start posts, opens the quick-settings panel; its tiles
 * switch the device's settings and its button opens the launcher's settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SwitchPanelTest {

    /** The tiles' work runs on ThreadManager's thread 3, then on the main thread. */
    private static void idleTileWork() {
        // The worker looper is idled first, so anything it posts back to the main looper is
        // already queued when the main looper is idled next.
        Shadows.shadowOf(ThreadManager.getHandler(3).getLooper()).idle();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void toolbarOpensThePanelWhoseTilesWork() {
        Application app = RuntimeEnvironment.getApplication();
        // the toolbar's setting is on by default: the launcher's start posts it
        Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test relies on the toolbar being the first notification the manager holds.
        Notification bar = Shadows.shadowOf(nm).getAllNotifications().get(0);
        // The saved intent is the one the PendingIntent wraps, and it builds the panel as a tap on
        // the toolbar would.
        Intent panelIntent = Shadows.shadowOf(bar.contentIntent).getSavedIntent();
        SwitchPanelActivity panel = Robolectric.buildActivity(SwitchPanelActivity.class, panelIntent).setup().get();
        // Advances the main looper's clock by 100 ms so that delayed setup work of the panel runs.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The state is read before the tap and compared after it, so the check holds whether Wi-Fi
        // starts on or off.
        boolean wifiOn = wifi.isWifiEnabled();
        GridView grid = (GridView) panel.findViewById(R.id.switch_panel_grid);
        ListAdapter tiles = grid.getAdapter();
        assertNotNull(tiles);
        // The index stays -1 if no tile has the WifiOn type; when several match, the last one
        // wins.
        int wifiTile = -1;
        for (int i = 0; i < tiles.getCount(); i++) {
            if (((QuickSettingItem) tiles.getItem(i)).getType() == QuickSettingType.WifiOn) {
                wifiTile = i;
            }
        }
        grid.performItemClick(null, wifiTile, wifiTile);
        idleTileWork();
        assertNotEquals(wifiOn, wifi.isWifiEnabled());

        panel.findViewById(R.id.switch_panel_cm_settings).performClick();
        idleTileWork();
        Intent settings = Shadows.shadowOf(panel).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
    }
}
