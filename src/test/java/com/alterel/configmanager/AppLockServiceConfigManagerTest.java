/*
 * Checks app-lock values written through AppLockConfigProvider's static setters. They are read
 * back through the service-side config manager and through the provider itself, including the
 * defaults returned for unset keys. Each test initialises PrefsContextHolder before any provider
 * call. The @After hook puts SPRuntimeCheck back to the launcher process, because the tests leave
 * it reporting the service process.
 */
package com.alterel.configmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alterel.check.SPRuntimeCheck;
import com.alterel.provider.AppLockConfigProvider;
import com.telbenex.basesdk.sp.context.PrefsContextHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App-lock settings written in one process are read through the provider in another. */
@RunWith(RobolectricTestRunner.class)
public class AppLockServiceConfigManagerTest {

    @After
    public void backToTheLauncherProcess() {
        // Runs after every test, so the next one starts from the launcher process's view.
        SPRuntimeCheck.setMainLauncherProcess();
    }

    @Test
    public void valuesGoThroughTheProviderToTheServiceProcess() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsContextHolder.init(context, context.getPackageName()); // as LauncherApplication.onCreate does

        AppLockConfigProvider.setIntValue("lock_mode", 2);
        AppLockConfigProvider.setStringValue("lock_pattern", "1235");

        // the provider's own process (created first by the host) is the service process, where the store is read directly
        assertTrue(SPRuntimeCheck.IsServiceProcess());
        IServiceConfig config = AppLockServiceConfigManager.getInstanse(context);
        assertEquals(2, config.getIntValue("lock_mode", 0));
        assertEquals("1235", config.getStringValue("lock_pattern", ""));
        // A key that was never written returns the caller's default, here 7 rather than 0.
        assertEquals(7, config.getIntValue("unset", 7));
    }

    @Test
    public void aMissingKeyReadsAsMissingThroughTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsContextHolder.init(context, context.getPackageName());

        AppLockConfigProvider.setStringValue("lock_pattern", "abcd");

        // A missing key yields the null default that was passed in, and contains reports false.
        // The key written just before is found.
        assertNull(AppLockConfigProvider.getStringValue("unset", null));
        assertFalse(AppLockConfigProvider.contains("unset"));
        assertTrue(AppLockConfigProvider.contains("lock_pattern"));
    }
}
