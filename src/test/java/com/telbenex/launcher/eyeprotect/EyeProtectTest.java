/*
 * Robolectric tests for the eye-protection settings page, opened through the SettingsTest helpers,
 * where a tap on its switch has one of two results. Without this package in the secure setting of
 * enabled accessibility services, the tap starts the guide activity and the manager stays off.
 * With it, the manager turns on and the service gets a command, which the test replays into a
 * built EyeProtectService to check its broadcast and overlay view. nextCommand reads service
 * commands in the order they were started, so the seek bar's later command is read after the
 * switch's.
 */
package com.telbenex.launcher.eyeprotect;

import android.content.Intent;
import android.provider.Settings;
import android.widget.SeekBar;

import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.KSwitchLinearView;
import com.telbenex.launcher.menu.setting.SettingEyeProtectedActivity;
import com.telbenex.launcher.menu.setting.SettingEyeProtectedGuideActivity;
import com.telbenex.launcher.menu.setting.SettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Eye protection is switched on from its settings page (reached from the launcher's settings); the
 * service then lays its tinted overlay over the screen and tells the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EyeProtectTest {

    /**
     * The launcher settings page is opened first, and then the row with id setting_eye_protected;
     * SettingsTest.open must land on SettingEyeProtectedActivity.
     */
    private static SettingEyeProtectedActivity openEyeSettings() {
        return SettingsTest.open(SettingsTest.openSettings(), R.id.setting_eye_protected, SettingEyeProtectedActivity.class);
    }

    /** The next command sent to the eye-protect service. */
    private static Intent nextCommand() {
        Intent next;
        // Each getNextStartedService call takes the intent off the shadow's queue, so intents for
        // other services are dropped on the way, and a later call sees only what was started after
        // the command returned here.
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Implicit intents have no component and are passed over rather than dereferenced.
            if (next.getComponent() != null && EyeProtectService.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        // Reached once the queue is empty, so a test fails here with a message instead of going on
        // with null.
        throw new AssertionError("no command to the eye-protect service");
    }

    @Test
    public void switchingOnWithoutAccessibilityOpensTheGuide() {
        SettingEyeProtectedActivity page = openEyeSettings();
        KSwitchLinearView onOff = (KSwitchLinearView) page.findViewById(R.id.switch_view);
        // This test leaves the accessibility setting as the environment has it, and the switch
        // starts off.
        assertFalse(onOff.isChecked());
        // SettingsTest.tap hands back the intent the tap started, which must name the guide page,
        // not turn the feature on.
        Intent guide = SettingsTest.tap(page, R.id.switch_view);
        assertEquals(SettingEyeProtectedGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertFalse(EyeProtectManager.getInstance().isEnabled());
    }

    @Test
    public void switchingOnTintsTheScreen() {
        // Naming a service of this package in the enabled accessibility list is the one input that
        // differs from the guide test, and it makes the tap turn the feature on.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                RuntimeEnvironment.getApplication().getPackageName() + "/.Service");
        SettingEyeProtectedActivity page = openEyeSettings();
        SettingsTest.tap(page, R.id.switch_view);
        assertTrue(EyeProtectManager.getInstance().isEnabled());
        Intent command = nextCommand();
        assertEquals(2, command.getIntExtra("mode", 0));

        // The service is built with the very intent the page sent and started with start id 1;
        // idling the main looper afterwards runs the work it posted before the broadcast and
        // window checks.
        EyeProtectService service = Robolectric.buildService(EyeProtectService.class, command).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "eye_protect_on".equals(i.getAction())));
        android.view.WindowManager wm = (android.view.WindowManager) service.getSystemService(android.content.Context.WINDOW_SERVICE);
        // Robolectric's window manager shadow records the views added through it, so the overlay
        // must be among them.
        assertTrue(((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews().stream().anyMatch(v -> v instanceof EyeProtectView));

        // the strength bar sends the new tint to the service
        ((SeekBar) page.findViewById(R.id.ksb_seekbar)).setProgress(200);
        ShadowLooper.idleMainLooper();
        Intent alpha = nextCommand();
        // The bar's progress passes through unchanged: 200 on the bar arrives as value_alpha 200
        // in a mode 10 command.
        assertEquals(10, alpha.getIntExtra("mode", 0));
        assertEquals(200, alpha.getIntExtra("value_alpha", 0));
    }
}
