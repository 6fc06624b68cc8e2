/*
 * Each test builds a home-screen Launcher, then creates a CheetahCareDialog over it the way a
 * caller would. The constructor gets an empty InsertDataBean, the source "exit", a number that
 * differs per test and, for the usage card, a package name; setup() is called before show(). The
 * tests read the card's text view or tap its controls, then check the usage time from a stored
 * AppRuntime row, the current clock in the default time zone, the settings page it starts, and the
 * card closing on a swipe-down search or on its button.
 */
package com.telbenex.launcher.cheetahcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.Html;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telbenex.business.sdk.BusinessSdkJobsTest;
import com.telbenex.launcher.CellLayout;
import com.telbenex.launcher.GestureTest;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.database.DbClient;
import com.telbenex.launcher.database.entity.AppRuntime;
import com.telbenex.launcher.insertpage.model.InsertDataBean;
import com.telbenex.launcher.menu.setting.SettingSubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The Cheetah care card over the launcher shows how long an app was used (its recorded time), and its
 * setting leads to the "other settings" page. Nothing in the program creates the card: the test does as its
 * callers would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheetahCareDialogTest {

    @Test
    public void appUsageCardShowsTheRecordedTimeAndOpensSettings() {
        Application app = RuntimeEnvironment.getApplication();
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        ShadowLooper.idleMainLooper();
        AppRuntime used = new AppRuntime();
        used.setPackageName("com.example.game");
        // 83 minutes in milliseconds is 4,980,000; the text below expects it split as 1 hour and
        // 23 minutes.
        used.setAppUseTime(83L * 60 * 1000);
        // The row is stored before the card is created and set up, so the time the card shows is
        // the recorded one.
        DbClient.getInstance().add(used);

        CheetahCareDialog card = new CheetahCareDialog(launcher, new InsertDataBean(), "exit", 10, "com.example.game");
        card.setup();
        card.show();
        ShadowLooper.idleMainLooper();
        TextView text = (TextView) card.findViewById(R.id.cheetahcare_tv);
        // The expected text is built from the same string resource and formatter unit, so only the
        // arguments are checked, not the wording.
        assertEquals(app.getString(R.string.exit_from_app_total_time_text_hours, "com.example.game", "1", "23",
                new CheetahDateFormatter().getTimeUnit()), text.getText().toString());

        card.findViewById(R.id.insert_setting).performClick();
        ShadowLooper.idleMainLooper();
        // The started intent is read from the application's shadow. Its "key" extra selects the
        // other-settings data for SettingSubActivity, and the card must be gone afterwards.
        Intent settings = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(SettingSubActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("other_setting_data", settings.getStringExtra("key"));
        assertFalse(card.isShowing());
    }

    @Test
    public void aSearchStartedBySwipingDownClosesTheCard() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        ShadowLooper.idleMainLooper();
        CheetahCareDialog card = new CheetahCareDialog(launcher, new InsertDataBean(), "exit", 10, "com.example.game");
        card.setup();
        card.show();
        // The swipe starts at the page's horizontal centre, a quarter of the way down, in
        // drag-layer coordinates, so both swipes begin on the workspace page.
        CellLayout page = launcher.getWorkspace().getScreenWithId(0);
        int[] at = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(page, at);
        int x = at[0] + page.getWidth() / 2;
        int y = at[1] + page.getHeight() / 4;

        // a finger that slips less than the touch slop is no swipe: no search, the card stays
        GestureTest.swipe(launcher, x, y, y + ViewConfiguration.get(launcher).getScaledTouchSlop() / 2);
        assertFalse(launcher.isSearchShowing());
        assertTrue(card.isShowing());

        // the swipe down's action (108) opens the search page, and the card gives way to it
        GestureTest.swipe(launcher, x, y, y + page.getHeight() / 3);
        assertTrue(launcher.isSearchShowing());
        assertFalse(card.isShowing());
    }

    @Test
    public void nightCardShowsTheTimeOfTheDevicesZone() {
        Application app = RuntimeEnvironment.getApplication();
        TimeZone zone = TimeZone.getDefault();
        // A fixed zone three hours behind GMT becomes the JVM default. SimpleDateFormat below uses
        // that default, so the card's text matches only if the card also formats in the device's
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:00"));
        try {
            Launcher launcher = Robolectric.buildActivity(Launcher.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
            ShadowLooper.idleMainLooper();
            SimpleDateFormat clock = new SimpleDateFormat("h:mma", Locale.US);
            // The time is read before and after the card is built, since a minute may turn over in
            // between; either reading is accepted.
            String before = clock.format(new Date());
            CheetahCareDialog card = new CheetahCareDialog(launcher, new InsertDataBean(), "exit", 13, null);
            card.setup();
            card.show();
            ShadowLooper.idleMainLooper();
            String after = clock.format(new Date());

            // the clock of the device's own zone, e.g. "9:05PM" (12 for the hour after midnight or noon)
            String shown = ((TextView) card.findViewById(R.id.cheetahcare_tv)).getText().toString();
            String unit = new CheetahDateFormatter().getNightTimeUnit();
            // Both expectations go through Html.fromHtml and toString, which leaves the plain text
            // that the text view is compared against.
            String expected = Html.fromHtml(app.getString(R.string.exit_from_app_night_time_text, before, unit)).toString();
            String aMinuteOn = Html.fromHtml(app.getString(R.string.exit_from_app_night_time_text, after, unit)).toString();
            assertTrue(shown, shown.equals(expected) || shown.equals(aMinuteOn));
        } finally {
            // The default zone is process-wide and shared with later tests, so it is put back even
            // when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void lifeTipsCardWithoutAPictureClosesOnItsButton() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        ShadowLooper.idleMainLooper();
        // a tips card whose data has no picture to set as wallpaper
        CheetahCareDialog card = new CheetahCareDialog(launcher, new InsertDataBean(), "exit", 14, null);
        card.setup();
        card.show();
        ShadowLooper.idleMainLooper();

        // the home screen box is ticked, then the card's button: nothing to set, the card closes
        BusinessSdkJobsTest.tap(launcher, card.findViewById(R.id.ll_home));
        // A tap on the row ticks its checkbox.
        assertTrue(((CheckBox) card.findViewById(R.id.cb_home)).isChecked());
        BusinessSdkJobsTest.tap(launcher, card.findViewById(R.id.insert_button));
        assertFalse(card.isShowing());
    }
}
