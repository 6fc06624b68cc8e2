/*
 * Opens the badge, contacts and feedback screens through the SettingsTest helpers, which start
 * from the launcher's menu. Each test checks what a control writes to UpgradeSettings or
 * FeedbackHelper. The switch tests read the stored value first and expect it flipped, so they pass
 * whatever state an earlier test left in the settings singleton.
 */
package com.telbenex.launcher.menu.setting;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.contact.ContactSettingsActivity;
import com.telbenex.launcher.menu.setting.feedback.activity.FeedBackActivity;
import com.telbenex.launcher.menu.setting.feedback.activity.FeedbackHelper;
import com.welrovan.dialer.activity.BlockedContactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.telbenex.launcher.menu.setting.SettingsTest.open;
import static com.telbenex.launcher.menu.setting.SettingsTest.openSettings;
import static com.telbenex.launcher.menu.setting.SettingsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The badge, contacts and feedback screens, each opened from the launcher's settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingScreensTest {

    @Test
    public void badgeSwitchesStoreTheUnreadBadges() {
        NotificationSettingActivity badges = open(openSettings(), R.id.app_badge_setting_index13,
                NotificationSettingActivity.class);
        KSwitchLinearView calls = (KSwitchLinearView) badges.findViewById(R.id.notification_setting_unread_call);
        boolean before = UpgradeSettings.getInstance().isSettingNotificationUnreadCall();
        // The switch starts out showing the stored value.
        assertEquals(before, calls.isChecked());
        calls.performClick();
        // A single click writes the opposite value straight to the store, with no looper pass
        // needed.
        assertEquals(!before, UpgradeSettings.getInstance().isSettingNotificationUnreadCall());
        KSwitchLinearView sms = (KSwitchLinearView) badges.findViewById(R.id.notification_setting_unread_sms);
        boolean smsBefore = UpgradeSettings.getInstance().isSettingNotificationUnreadSms();
        sms.performClick();
        assertEquals(!smsBefore, UpgradeSettings.getInstance().isSettingNotificationUnreadSms());
    }

    @Test
    public void contactsModeIsChosenAndBlockedListOpens() {
        ContactSettingsActivity contacts = open(openSettings(), R.id.setting_blocked_contacts, ContactSettingsActivity.class);
        // On opening the contacts screen, the launcher's own contacts mode is already chosen.
        assertTrue(UpgradeSettings.getInstance().isKeyChooseContactMode());
        // back to the system's contacts only after confirming
        tap(contacts, R.id.dialer_system_default);
        // Choosing the system default does not apply at once; it first shows a confirmation
        // dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The stored mode reads false only after this button press and a pass of the main looper.
        confirm.findViewById(R.id.btn_negative).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(UpgradeSettings.getInstance().isKeyChooseContactMode());
        // Switching back to the launcher's mode needs no dialog; the mode is true right after the
        // tap.
        tap(contacts, R.id.dialer_launcher_default);
        assertTrue(UpgradeSettings.getInstance().isKeyChooseContactMode());
        Intent blocked = tap(contacts, R.id.blocked_contact_list);
        assertEquals(BlockedContactsActivity.class.getName(), blocked.getComponent().getClassName());
    }

    @Test
    public void feedbackIsSentOnlyWithText() {
        FeedBackActivity feedback = open(openSettings(), R.id.setting_feedback, FeedBackActivity.class);
        // With both fields empty, sending shows feedback_empty and leaves the screen open.
        tap(feedback, R.id.feedback_send);
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("Icons vanish after a restart");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("me@example.org");
        // With text filled in, the feedback is sent, the screen finishes, and the contact that was
        // typed is saved in FeedbackHelper.
        tap(feedback, R.id.feedback_send);
        assertEquals(feedback.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        assertEquals("me@example.org", FeedbackHelper.getInstance().getSavedInfo().contact);
    }
}
