package com.alterel.boost.onetap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Debug;
import android.os.Looper;

import com.telbenex.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** AL-5, AL-6: the one-tap boost kills the apps running in the background and reports the memory it freed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShortCutBoostActivityTest.MeasuredActivityManager.class)
public class ShortCutBoostActivityTest {

    /** The device's part: each process uses 40 MB (PSS), as the system measures it. */
    @Implements(ActivityManager.class)
    public static class MeasuredActivityManager extends ShadowActivityManager {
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

    @Test
    public void oneTapBoostKillsBackgroundAppsAndReportsMemoryFreed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(new ArrayList<>(Arrays.asList(
                process("com.example.game", 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.music", 102, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND))));
        final List<Intent> results = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("action_cm_one_tap_clean_result"));

        // the launcher's one-tap boost (its gesture action)
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        launcher.showOneTap();
        Intent boost = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ShortCutBoostActivity.class.getName(), boost.getComponent().getClassName());
        Robolectric.buildActivity(ShortCutBoostActivity.class, boost).setup();

        for (int i = 0; i < 2000 && results.isEmpty(); i++) {
            Thread.sleep(20); // the scan runs on its own thread and posts its result to the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        assertEquals(40, results.get(0).getIntExtra("clean_size_mb", -1));
        for (int i = 0; i < 1000 && shadowOf(am).getBackgroundPackage() == null; i++) {
            Thread.sleep(20); // the kill runs on its own thread too
        }
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage()); // the foreground app is kept
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, new String[] {name});
        info.importance = importance;
        return info;
    }
}
