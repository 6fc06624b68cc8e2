/*
 * Checks two features of the launcher's search: a keyword finds installed apps whose labels begin
 * with it, and the launch counts kept by ThemeManager order the recommended shortcuts. One test
 * drives both, in order: it registers four launchable apps in Robolectric's package manager,
 * starts the Launcher so the model loads them, runs a search through the SearchManager singleton,
 * then launches two of the apps and reads the recommendations back. Both halves hand their results
 * to callbacks, so the first half waits on a latch and the second polls the main looper.
 */
package com.telbenex.launcher.search.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

import com.telbenex.basesdk.sp.context.PrefsContextHolder;
import com.telbenex.business.sdk.search.model.SearchItemInfo;
import com.telbenex.launcher.ItemInfo;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.LauncherModel;
import com.telbenex.launcher.ShortcutInfo;
import com.telbenex.launcher.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The search engine: a keyword finds the home screen's apps (label starts first), and the apps the
 * user launches most are the search page's recommendations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchManagerTest {

    /**
     * Maps each result to its title as a String; every item must be an ItemInfo or the cast
     * throws, and a null title becomes the text "null".
     */
    private static List<String> labels(List<?> items) {
        List<String> labels = new ArrayList<String>();
        for (Object item : items) {
            labels.add(String.valueOf(((ItemInfo) item).title));
        }
        return labels;
    }

    @Test
    public void findsAppsByLabelAndRanksLaunchedOnes() throws Exception {
        // The preference holder gets the application and its package name before the launcher is
        // built below.
        PrefsContextHolder.init(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageName());
        for (String app : new String[] {"Camera", "Calendar", "Maps", "Music"}) {
            // Each label gives its own package, so "Camera" gives com.example.camera, and all of
            // them share the activity class com.example.Main.
            ComponentName cn = new ComponentName("com.example." + app.toLowerCase(), "com.example.Main");
            ActivityInfo info = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addActivityIfNotPresent(cn);
            info.nonLocalizedLabel = app;
            // A MAIN action with the LAUNCHER category is what makes the package manager list the
            // activity as a launchable app.
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cn, filter);
        }
        Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        // Runs the work that the launcher's start posted to the main looper, so the model holds
        // the four apps before the search begins.
        ShadowLooper.idleMainLooper();

        final List<Object> found = new ArrayList<Object>();
        final CountDownLatch done = new CountDownLatch(1);
        SearchManager.getInstance().search(SearchItemInfo.create("CA", 65536, 2), new SearchCallbacks.SearchCallback() {
            @Override
            public void onSearchResult(SearchItemInfo info, boolean ready, List result) {
                found.addAll(result);
                done.countDown();
            }
        });
        // The await returns false, and the test fails, if no result arrives within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // "Camera" and "Calendar" start with the keyword, "Maps" does not hold it.
        assertEquals(2, found.size());
        // The keyword is upper case and the labels are not, so the search is expected to ignore
        // case.
        assertTrue(labels(found).contains("Camera") && labels(found).contains("Calendar"));

        List<ShortcutInfo> all = new ArrayList<ShortcutInfo>();
        LauncherHolder.getInstance().getModel().loadAllShortcuts(all);
        ShortcutInfo music = null;
        ShortcutInfo maps = null;
        for (ShortcutInfo info : all) {
            // contentEquals compares characters, so it matches whatever CharSequence type the
            // title holds.
            if ("Music".contentEquals(info.title)) {
                music = info;
            } else if ("Maps".contentEquals(info.title)) {
                maps = info;
            }
        }
        // Maps is launched once and Music twice, so Music has the higher count; Camera and
        // Calendar are never launched.
        ThemeManager.getInstance().onItemLaunched(maps);
        ThemeManager.getInstance().onItemLaunched(music);
        ThemeManager.getInstance().onItemLaunched(music);
        final List<ShortcutInfo> recommended = new ArrayList<ShortcutInfo>();
        ThemeManager.getInstance().requestShortcuts(5, null, new LauncherModel.ResultCallback<List<ShortcutInfo>>() {
            @Override
            public void onResult(List<ShortcutInfo> result) {
                recommended.addAll(result);
            }
        });
        // Polls up to 1000 times at 20 ms, about 20 seconds, and idles the main looper each time
        // so that a result posted there is delivered.
        for (int i = 0; i < 1000 && recommended.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Only launched apps, the most launched first.
        assertEquals(2, recommended.size());
        assertEquals("Music", String.valueOf(recommended.get(0).title));
        assertEquals("Maps", String.valueOf(recommended.get(1).title));
    }
}
