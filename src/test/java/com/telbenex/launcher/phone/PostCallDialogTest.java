/*
 * Sends phone-state broadcasts to the application and checks the post-call dialog that the
 * launcher shows once a call ends. The first test plays ringing, offhook and idle twice. Between
 * the two calls it swipes down to start a search, then waits for the click report to appear among
 * the reporter's pending lines. The second test switches the call assistant off in the other
 * settings and checks that a ring and idle bring no dialog. It then switches the assistant back on
 * in a finally block.
 */
package com.telbenex.launcher.phone;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.telbenex.infoc.InfocReporter;
import com.telbenex.launcher.CellLayout;
import com.telbenex.launcher.GestureTest;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.KSwitchLinearView;
import com.telbenex.launcher.menu.setting.SettingSubActivity;
import com.telbenex.launcher.menu.setting.SettingsTest;

import com.welrovan.dialer.DialerDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * When an answered call ends, the launcher (whose start registers for the phone's broadcasts) shows the
 * post-call dialog with the number; a search started over it is reported and closes it; its SMS button writes to
 * that number.
 * The "call assistant" switch of the other settings turns the dialog off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostCallDialogTest {

    /**
     * Sends ACTION_PHONE_STATE_CHANGED with the given state, adding the incoming number only when
     * one is passed; offhook and idle here carry none. Idling the main looper afterwards lets the
     * receivers run before the next state is sent.
     */
    private static void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void endedCallShowsTheDialogThatHearsASearchOverIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        // Only the ringing broadcast carries the number, yet the dialog shown at idle names it. So
        // the number is kept across the offhook and idle broadcasts.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PhoneStateChangedDialog);
        assertTrue(dialog.isShowing());
        assertEquals("5551234", ((TextView) dialog.findViewById(R.id.phone_state_dialog_number_text)).getText().toString());
        // a second idle (no call since) brings no second dialog
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // The same dialog is still the latest one, so the extra idle showed nothing new.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // a swipe down on the launcher starts a search over the dialog, which reports it ("6")
        CellLayout page = launcher.getWorkspace().getScreenWithId(0);
        int[] at = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(page, at);
        int x = at[0] + page.getWidth() / 2;
        GestureTest.swipe(launcher, x, at[1] + page.getHeight() / 4, at[1] + page.getHeight() * 2 / 3);
        assertTrue(launcher.isSearchShowing());
        // Polls up to 500 rounds: each drains the main looper, moves the clock 200 ms and sleeps
        // 10 ms of real time, so the report can reach the pending list.
        for (int i = 0; i < 500 && !reported("table=launcher_call_resultpage_click&", "click=6"); i++) {
            ShadowLooper.idleMainLooper();
            ShadowSystemClock.advanceBy(Duration.ofMillis(200)); // the report manager retries until its worker runs
            Thread.sleep(10);
        }
        assertTrue(reported("table=launcher_call_resultpage_click&", "click=6"));
        assertFalse(dialog.isShowing()); // it gave way to the search

        // the next call's dialog names its number, and its SMS button writes to it
        launcher.onBackPressed();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5559876");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        DialerDevice.tap(dialog.findViewById(R.id.phone_state_dialog_message_view));
        // The SMS button starts an activity; the shadow application records it, and it is read
        // back here.
        Intent sms = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The address is "smsto:" plus the second call's number, so the dialog uses the latest
        // call and not the first.
        assertEquals("smsto:5559876", sms.getDataString());
    }

    /**
     * Scans the reporter's pending lines for one that starts with the table prefix and contains
     * the value anywhere. The trailing & in the prefix keeps a table whose name only starts the
     * same way from matching.
     */
    private static boolean reported(String table, String value) {
        for (String line : InfocReporter.getInstance().getPending()) {
            if (line.startsWith(table) && line.contains(value)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void callAssistantSwitchedOffShowsNoDialog() {
        SettingSubActivity other = SettingsTest.open(SettingsTest.openSettings(), R.id.setting_view_other_settings,
                SettingSubActivity.class);
        KSwitchLinearView assistant = SettingsTest.rowTitled(other.findViewById(R.id.lv_setting_sub),
                other.getString(R.string.phone_state_call_assistant_text));
        // The switch starts on. One click turns it off, and idling lets the change take effect
        // before any broadcast.
        assertTrue(assistant.isChecked());
        assistant.performClick();
        ShadowLooper.idleMainLooper();
        try {
            phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550000");
            phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
            // The ring goes straight to idle without offhook. The check passes whether the latest
            // dialog is of another kind or there is none.
            assertFalse(ShadowDialog.getLatestDialog() instanceof PhoneStateChangedDialog);
        } finally {
            // The second click turns the assistant back on even if the check failed. The assertion
            // after the block confirms the phone-state manager sees it enabled again.
            assistant.performClick();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(PhoneStateManager.instance.isDialogEnabled());
    }
}
