/*
 * Holds the tests for the launcher's main settings screen together with the helpers that other
 * settings tests import. openSettings reaches that screen the way a user does, from the launcher's
 * menu. tap clicks a row and drains the loopers before reading the intent the row started, and
 * open builds the activity from that intent. Each activity is built from the intent the previous
 * step started, so extras pass along as they do in the app. rowTitled and titleOf find a switch
 * row by its shown title. All tests use a fixed w360dp-h640dp xhdpi screen.
 */
package com.telbenex.launcher.menu.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.gl.view.GLView;
import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.DragTest;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.action.LauncherActionHandler;
import com.telbenex.launcher.menu.setting.contact.ContactSettingsActivity;
import com.telbenex.launcher.menu.setting.feedback.activity.FeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The launcher's menu opens the settings; their rows open the sub-pages and tools, set the default home,
 * rate, and a sub-page's switch stores its setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    /** The launcher's menu (gesture 109), then its "desktop settings" item: the settings screen the launcher starts. */
    public static SettingActivity openSettings() {
        // A HOME intent starts the launcher as the home screen.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        // Dispatching this URI through the action handler shows the menu, as the assertion below
        // checks; the looper pass lets it appear.
        new LauncherActionHandler(launcher).dispatchUri("cmcm://109");
        ShadowLooper.idleMainLooper();
        assertTrue(launcher.isMenuShowing());
        // The menu item is found among the launcher's GL views and tapped through DragTest's
        // helper.
        DragTest.tap(launcher, launcher.findGLViewById(R.id.menu_item_desktop_settings));
        Intent started = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        // Building from the started intent keeps the extras the launcher put in it.
        return Robolectric.buildActivity(SettingActivity.class, started).setup().get();
    }

    /** Taps a row of a screen and returns the screen it starts (null if none). */
    public static Intent tap(Activity screen, int rowId) {
        View row = screen.findViewById(rowId);
        assertNotNull(row);
        row.performClick();
        // The main looper runs, then the looper of ThreadManager's handler 6, then the main looper
        // again, so work the click posts to that handler and anything posted back from it both
        // finish before the started intent is read.
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(ThreadManager.getHandler(6).getLooper()).idle();
        ShadowLooper.idleMainLooper();
        // Robolectric hands out each started intent only once, so consecutive taps on one screen
        // each read their own intent.
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    /** Opens the screen that tapping rowId starts, checking it is of the given class. */
    public static <T extends Activity> T open(Activity screen, int rowId, Class<T> type) {
        // If the row starts nothing, tap returns null and the next line fails on it.
        Intent intent = tap(screen, rowId);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The switch row whose title is the given text. */
    public static KSwitchLinearView rowTitled(View root, String title) {
        // The search is depth first: the view itself is checked before its children, in order, and
        // the first match wins; null comes back when no switch row has that title.
        if (root instanceof KSwitchLinearView && title.equals(titleOf((ViewGroup) root))) {
            return (KSwitchLinearView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                KSwitchLinearView row = rowTitled(((ViewGroup) root).getChildAt(i), title);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The row's title: its first text, inside its text holder. */
    private static String titleOf(ViewGroup row) {
        // Takes the first TextView met depth first, descending into nested groups; a row with none
        // yields null, which never equals a title.
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof TextView) {
                return ((TextView) child).getText().toString();
            }
            if (child instanceof ViewGroup) {
                String title = titleOf((ViewGroup) child);
                if (title != null) {
                    return title;
                }
            }
        }
        return null;
    }

    @Test
    public void menuOpensSettingsWithItsRows() {
        SettingActivity settings = openSettings();
        // The screen takes its title from main_setting.
        assertEquals(settings.getString(R.string.main_setting), settings.getTitle());
        for (int id : new int[]{R.id.setting_set_default_index0, R.id.setting_view_display_settings,
                R.id.setting_view_other_settings, R.id.setting_eye_protected, R.id.setting_feedback, R.id.setting_about}) {
            assertEquals(View.VISIBLE, settings.findViewById(id).getVisibility());
        }
    }

    @Test
    public void defaultHomeIsUnsetAfterConfirming() {
        // The launcher is the device's only home app, so it is the default: the row asks before unsetting it.
        SettingActivity settings = openSettings();
        tap(settings, R.id.setting_set_default_index0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // btn_positive confirms the dialog; after the looper pass, the screen opens the system's
        // app details page.
        confirm.findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper();
        Intent details = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The data URI's scheme-specific part names this app's package.
        assertEquals(settings.getPackageName(), details.getData().getSchemeSpecificPart());
    }

    @Test
    public void rowsOpenTheSubPagesAndTools() {
        SettingActivity settings = openSettings();
        // The key extra names the list that each sub-page shows; display and other settings both
        // open SettingSubActivity, as subPageSwitchStoresItsSetting shows.
        assertEquals("display_setting_data", tap(settings, R.id.setting_view_display_settings).getStringExtra("key"));
        assertEquals("other_setting_data", tap(settings, R.id.setting_view_other_settings).getStringExtra("key"));
        assertEquals("newfolder_setting_data", tap(settings, R.id.setting_new_folder).getStringExtra("key"));
        assertEquals(SettingEyeProtectedActivity.class.getName(),
                tap(settings, R.id.setting_eye_protected).getComponent().getClassName());
        assertEquals(WeatherSettingActivity.class.getName(),
                tap(settings, R.id.setting_weather_index10).getComponent().getClassName());
        assertEquals(ContactSettingsActivity.class.getName(),
                tap(settings, R.id.setting_blocked_contacts).getComponent().getClassName());
        // the hidden folder's row starts the launcher, which opens the hidden apps
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                tap(settings, R.id.setting_open_hiddenfolder_index12)).setup().visible().get();
        // The launcher is built visible and then idled so it acts on the intent from the hidden
        // folder's row.
        ShadowLooper.idleMainLooper();
        assertTrue(launcher.isHideFolderVisible());
        // The folder layout is a GL view, so its visibility is compared with GLView.VISIBLE.
        assertEquals(GLView.VISIBLE, launcher.getHideFolderLayout().findViewById(R.id.hidefolder_folder_layout).getVisibility());
    }

    @Test
    public void rateFeedbackAboutAndRestart() {
        SettingActivity settings = openSettings();
        tap(settings, R.id.setting_score);
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rating dialog's positive button opens the store; the store intent's data string,
        // which also serves as the failure message, must contain id= followed by this package.
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = Shadows.shadowOf(settings).getNextStartedActivity();
        assertTrue(store.getDataString(), store.getDataString().contains("id=" + settings.getPackageName()));
        assertEquals(FeedBackActivity.class.getName(), tap(settings, R.id.setting_feedback).getComponent().getClassName());
        // The about screen shows the version formatted into setting_about_version, expected here
        // to be 1.0.
        SettingAboutActivity about = open(settings, R.id.setting_about, SettingAboutActivity.class);
        assertEquals(about.getString(R.string.setting_about_version, "1.0"),
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        Intent restart = tap(settings, R.id.setting_restart);
        assertEquals(ExitActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK is tested as a single bit, so any other flags set on the intent
        // do not matter.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void subPageSwitchStoresItsSetting() {
        SettingSubActivity display = open(openSettings(), R.id.setting_view_display_settings, SettingSubActivity.class);
        // Read first, so the test holds whichever state earlier tests left.
        boolean looping = UpgradeSettings.getInstance().isEndlessScrollScreenLocalSwitch();
        KSwitchLinearView row = rowTitled(display.findViewById(R.id.lv_setting_sub), display.getString(R.string.setting_screen_looping));
        assertEquals(looping, row.isChecked());
        // One click must change both the stored setting and the switch's shown state.
        row.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(!looping, UpgradeSettings.getInstance().isEndlessScrollScreenLocalSwitch());
        assertEquals(!looping, row.isChecked());

        // the other settings' "optimize when plugged in" shows what is stored (on at first), also after a change; the
        // charge feature's cloud groups pick devices by their Android id, and its default takes them all
        SettingSubActivity other = open(openSettings(), R.id.setting_view_other_settings, SettingSubActivity.class);
        String plugIn = other.getString(R.string.setting_other_optimize_plug);
        KSwitchLinearView optimize = rowTitled(other.findViewById(R.id.lv_setting_sub), plugIn);
        assertTrue(optimize.isChecked());
        optimize.performClick();
        ShadowLooper.idleMainLooper();
        // Reopened along the whole path from a new launcher, so the switch being unchecked can
        // only come from the stored value.
        other = open(openSettings(), R.id.setting_view_other_settings, SettingSubActivity.class);
        assertFalse(rowTitled(other.findViewById(R.id.lv_setting_sub), plugIn).isChecked());
    }
}
