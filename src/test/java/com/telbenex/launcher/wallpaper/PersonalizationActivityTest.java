/*
 * Installs a package marked as a theme, starts the launcher, opens its menu through
 * LauncherActionHandler and taps the Themes item. It then builds PersonalizationActivity from the
 * intent the launcher started. The list must hold the default entry followed by the installed
 * theme. Tapping the default entry shows ThemeApplyDialog, and the test polls until the activity
 * finishes. The toast, the closed dialog and ThemeManager's default state confirm the pick was
 * applied.
 */
package com.telbenex.launcher.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.ListView;

import com.telbenex.basesdk.sp.context.PrefsContextHolder;
import com.telbenex.launcher.DragTest;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.action.LauncherActionHandler;
import com.telbenex.launcher.R;
import com.telbenex.launcher.theme.ThemeApplyDialog;
import com.telbenex.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The menu's Themes item opens the store; it offers the installed themes and a tap applies the pick under a spinner. */
@RunWith(RobolectricTestRunner.class)
public class PersonalizationActivityTest {

    @Test
    public void offersInstalledThemesAndAppliesThePick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // PrefsContextHolder is given the application before any preference is read through it.
        PrefsContextHolder.init(app, app.getPackageName());
        // The installed package gets a non-localized label, which is what the list shows at item
        // 1, plus the two theme metadata entries.
        PackageInfo theme = new PackageInfo();
        theme.packageName = "com.example.theme.ocean";
        theme.applicationInfo = new ApplicationInfo();
        theme.applicationInfo.packageName = theme.packageName;
        theme.applicationInfo.nonLocalizedLabel = "Ocean";
        theme.applicationInfo.metaData = new Bundle();
        theme.applicationInfo.metaData.putBoolean("CMLAUNCHER_THEME_SUPPORT", true);
        theme.applicationInfo.metaData.putString("CMLAUNCHER_THEME_VERSION", "1");
        Shadows.shadowOf(app.getPackageManager()).installPackage(theme);

        // The launcher's menu (gesture 109), then its Themes item.
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        // The menu opens through URI dispatch; idling runs its posted work before the item is
        // tapped.
        new LauncherActionHandler(launcher).dispatchUri("cmcm://109");
        ShadowLooper.idleMainLooper();
        DragTest.tap(launcher, launcher.findGLViewById(R.id.menu_item_them));
        // Robolectric records started activities rather than launching them, so the test builds
        // the activity from the recorded intent.
        Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
        ActivityController<PersonalizationActivity> controller =
                Robolectric.buildActivity(PersonalizationActivity.class, intent).setup();
        PersonalizationActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.personalization_list);
        // The launcher's own look first, then the installed theme.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ocean", list.getAdapter().getItem(1));
        // The default entry's text only begins with the string resource, so a prefix check is
        // used.
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith(activity.getString(R.string.personalization_default_theme)));

        // Item 0 is the launcher's own look; a null view and id 0 are enough for performItemClick.
        list.performItemClick(null, 0, 0);
        // the spinner shows while the theme is applied
        assertTrue(ShadowDialog.getLatestDialog() instanceof ThemeApplyDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Up to 250 rounds of 20 ms real sleep and 100 ms looper time; the activity finishing ends
        // the wait.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(activity.getString(R.string.theme_applied_title), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Picking item 0 leaves ThemeManager on the default theme.
        assertTrue(ThemeManager.getInstance().isDefaultTheme());
    }
}
