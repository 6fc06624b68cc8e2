/*
 * Drives the one-tap memory boost end to end. A shadowed activity manager gives every process the
 * same fixed memory figure. runningApps seeds two processes and collects the clean-result
 * broadcast. Each test starts the boost, either from the launcher's one-tap action or from a
 * shortcut migrated off an earlier desktop, and then polls with waitForClean. Only the
 * cached-importance process is expected to be killed and counted, so the reported size equals one
 * process's figure. runningApps has to be called before the boost starts, so that the receiver is
 * registered when the result is broadcast.
 */
package com.alterel.boost.onetap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.business.sdk.BusinessSdkJobsTest;
import com.telbenex.launcher.BubbleTextView;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.ShortcutAndWidgetContainer;
import com.telbenex.launcher.move.MoveDesktopTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The one-tap boost kills the apps running in the background and reports the memory it freed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShortCutBoostActivityTest.MeasuredActivityManager.class)
public class ShortCutBoostActivityTest {

    /** The device's part: each process uses 40 MB (PSS), as the system measures it. */
    @Implements(ActivityManager.class)
    public static class MeasuredActivityManager extends ShadowActivityManager {
        /**
         * Replaces the platform call so that memory sizes are deterministic. Every pid gets a
         * fresh MemoryInfo whose dalvikPss is 40 * 1024 = 40960 kB, which the clean reports as 40
         * MB for each killed process. The other PSS fields keep their defaults.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = 40 * 1024;
            }
            return infos;
        }
    }

    /** A game in the background and music in the foreground run; the clean's results are collected. */
    private static List<Intent> runningApps() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Both processes go on the shadow of the application's activity manager, the same service
        // the boost code looks up. The game has CACHED importance and the music app has
        // FOREGROUND.
        shadowOf(am).setProcesses(new ArrayList<>(Arrays.asList(
                process("com.example.game", 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.music", 102, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND))));
        // The receiver fills this list on the main thread, so waitForClean only sees entries after
        // it idles the main looper.
        final List<Intent> results = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("action_cm_one_tap_clean_result"));
        return results;
    }

    /** The clean reports the game's 40 MB freed and kills the game; the foreground app is kept. */
    private static void waitForClean(List<Intent> results) throws InterruptedException {
        // Polls at most 2000 times at 20 ms, about 40 seconds, and stops at the first broadcast.
        // Idling the main looper is what lets the posted result reach the receiver.
        for (int i = 0; i < 2000 && results.isEmpty(); i++) {
            Thread.sleep(20); // the scan runs on its own thread and posts its result to the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        // There must be exactly one result and it must read 40, not 80, because only the cached
        // game counts and the foreground music process does not.
        assertEquals(1, results.size());
        assertEquals(40, results.get(0).getIntExtra("clean_size_mb", -1));
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow's getBackgroundPackage reports the package given to killBackgroundProcesses.
        // Up to 1000 rounds of 20 ms give the kill thread time to make that call.
        for (int i = 0; i < 1000 && shadowOf(am).getBackgroundPackage() == null; i++) {
            Thread.sleep(20); // the kill runs on its own thread too
        }
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void oneTapBoostKillsBackgroundAppsAndReportsMemoryFreed() throws Exception {
        // Registered before the launcher starts, so no result broadcast can be missed.
        List<Intent> results = runningApps();
        // the launcher's one-tap boost (its gesture action)
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The one-tap action only requests the boost activity. The test reads that intent back and
        // builds the activity itself, because started activities are not launched on their own
        // here.
        launcher.showOneTap();
        Intent boost = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ShortCutBoostActivity.class.getName(), boost.getComponent().getClassName());
        // setup runs create, start and resume. That starts the scan whose result waitForClean
        // collects.
        Robolectric.buildActivity(ShortCutBoostActivity.class, boost).setup();
        waitForClean(results);
    }

    /** The desktop used before: this launcher's one-tap boost shortcut, and an app this phone lacks. */
    public static class BoostShortcutFavorites extends MoveDesktopTest.FavoritesProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Serves the old desktop's favorites as a cursor. Row 1 is a shortcut titled Boost at
            // cell (1,1) that targets the one-tap cleaner activity. Row 2 is an app whose package
            // is not installed, at cell (2,1). Both rows are on screen 0.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "intent", "title", "icon", "iconPackage",
                    "iconResource", "container", "itemType", "screen", "cellX", "cellY", "spanX", "spanY"});
            // toUri(0) turns the intent into the string form stored in the intent column. The
            // component uses this test's own package, so the migrated shortcut resolves.
            String boost = new Intent().setClassName(getContext(), OneTapCleanerActivity.class.getName()).toUri(0);
            c.addRow(new Object[]{1, boost, "Boost", null, null, null, -100, 1, 0, 1, 1, 1, 1});
            String gone = new Intent().setClassName("com.example.gone", "com.example.gone.Main").toUri(0);
            c.addRow(new Object[]{2, gone, "Gone", null, null, null, -100, 0, 0, 2, 1, 1, 1});
            return c;
        }
    }

    /** The one-tap boost shortcut moved in from the desktop used before cleans memory at a tap. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void movedOneTapShortcutCleansMemoryAtATap() throws Exception {
        // Registered before the launcher starts, so the later clean result is captured.
        List<Intent> results = runningApps();
        // Build.MANUFACTURER is saved and swapped by reflection for the launcher's start. The
        // finally block restores it and resets the move-mode preference, so later tests do not
        // inherit either change.
        String maker = Build.MANUFACTURER;
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
        // Makes the FavoritesProvider subclass the earlier desktop that the launcher's first start
        // migrates from.
        MoveDesktopTest.usedBefore(BoostShortcutFavorites.class);
        Launcher launcher;
        try {
            launcher = Robolectric.buildActivity(Launcher.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        } finally {
            CommonPrefs.getInstance().setMoveModeValue(0);
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        }
        // Drains every activity the launcher started while loading, so the next poll returns only
        // what the tap starts.
        while (shadowOf(launcher).getNextStartedActivity() != null) {
            // what the start opened is not this test's
        }
        // The shortcut is found by its content description on screen 0. If no child matches, boost
        // stays null.
        BubbleTextView boost = null;
        ShortcutAndWidgetContainer page = launcher.getWorkspace().getScreenWithId(0).getChildContainer();
        for (int i = 0; i < page.getChildCount(); i++) {
            if ("Boost".equals(String.valueOf(page.getChildAt(i).getContentDescription()))) {
                boost = (BubbleTextView) page.getChildAt(i);
            }
        }
        BusinessSdkJobsTest.tap(launcher, boost);

        Intent clean = shadowOf(launcher).getNextStartedActivity();
        assertEquals(OneTapCleanerActivity.class.getName(), clean.getComponent().getClassName());
        // The cleaner receives icon_pos as {left, top, right, bottom} in screen coordinates. For
        // example, an icon at (40, 300) that is 72 by 90 px gives {40, 300, 112, 390}.
        int[] at = new int[2];
        boost.getLocationOnScreen(at);
        assertArrayEquals(new int[]{at[0], at[1], at[0] + boost.getWidth(), at[1] + boost.getHeight()},
                clean.getIntArrayExtra("icon_pos"));
        // The cleaner not finishing at setup shows it accepted the shortcut's intent. waitForClean
        // then checks the same 40 MB result and the game's kill.
        assertFalse(Robolectric.buildActivity(OneTapCleanerActivity.class, clean).setup().get().isFinishing());
        waitForClean(results);
    }

    /**
     * Builds a running-process record whose only package is its own process name, with the
     * importance given.
     */
    private static ActivityManager.RunningAppProcessInfo process(String name, int pid, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, new String[] {name});
        info.importance = importance;
        return info;
    }
}
