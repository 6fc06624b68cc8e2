/*
 * Robolectric tests that check the preference singletons write to the named SharedPreferences
 * files, and that the cross-process client reads and writes those same values by pref type or by
 * provider URI. Before each test, reflection sets the static instance field of four store classes
 * to null, so the next getInstance call builds a store on the current test's Application. Each
 * test writes through one side and reads back through another: store then client, client then
 * store, and store then the raw SharedPreferences file.
 */
package com.telbenex.basesdk.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CrossProcessPrefs;
import com.telbenex.basesdk.sp.impl.cross.contentprovider.CrossProcessClient;
import com.telbenex.basesdk.sp.impl.cross.contentprovider.contract.ProviderContract;
import com.telbenex.basesdk.sp.impl.cross.launcherpre.LauncherPrefStore;
import com.telbenex.basesdk.sp.impl.local.LockerPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Preferences are kept in their stores and served to other processes by the providers. */
@RunWith(RobolectricTestRunner.class)
public class PrefsStoresTest {
    /**
     * The running test's Application; assertions open its SharedPreferences files directly to see
     * what the stores wrote.
     */
    private Application app;

    @Before
    public void startAsMainProcess() {
        app = RuntimeEnvironment.getApplication();
        // The app's start made the stores; a process of its own makes them on its own Application, where the tests
        // share one JVM: the stores of an earlier test's Application are dropped.
        for (Class<?> store : new Class<?>[] {CrossProcessPrefs.class, CommonPrefs.class, LauncherPrefStore.class,
                LockerPrefs.class}) {
            // setStaticField throws if the class has no static field named instance, so renaming
            // that field in a store fails every test here in setup.
            ReflectionHelpers.setStaticField(store, "instance", null);
        }
    }

    @Test
    public void valueWrittenInStoreIsReadBackThroughItsProvider() {
        // Writing 3 and reading with a default of 0 tells a stored value apart from a missing one.
        CommonPrefs.getInstance().setShowCount(3);
        CrossProcessClient client = CrossProcessClient.getInstance();
        assertEquals(3, client.getValue(ProviderContract.PrefType.CM_LAUNCHER_PREF, "show_count", 0));
        assertTrue(client.hasValue(ProviderContract.PrefType.CM_LAUNCHER_PREF, "show_count"));
        // The raw read ties the CM_LAUNCHER_PREF type to the cm_launcher_pref file: both the
        // client read above and this read must give 3.
        assertEquals(3, app.getSharedPreferences("cm_launcher_pref", Context.MODE_PRIVATE).getInt("show_count", 0));

        // Another process writes through the provider; the owning store sees it.
        client.setValue(ProviderContract.LauncherPrefs.URI, "launcher_key", "from_provider");
        assertEquals("from_provider", LauncherPrefStore.getInstance().getStringValue("launcher_key", null));
        client.removeValue(ProviderContract.LauncherPrefs.URI, "launcher_key");
        // A removal made through the client must reach the owning store, so hasKey turns false.
        assertFalse(LauncherPrefStore.getInstance().hasKey("launcher_key"));
        // With the key gone, the client returns the caller's default of 7L, so no stale value is
        // left.
        assertEquals(7L, client.getValue(ProviderContract.LauncherPrefs.URI, "launcher_key", 7L));
    }

    @Test
    public void commonPrefsPairsValuesSetAndReadUnderDifferentNames() {
        CommonPrefs prefs = CommonPrefs.getInstance();
        // The flag read by getSwipeGuideShown is written by setFastSlipGuideShown, so it reads
        // false before that write and true after.
        assertFalse(prefs.getSwipeGuideShown());
        prefs.setFastSlipGuideShown(true);
        assertTrue(prefs.getSwipeGuideShown());

        assertFalse(prefs.getShownInsertConfigKeys().contains("bean1"));
        prefs.setLastShownBeanHash("bean1");
        prefs.setLastShownBeanHash("bean2");
        // Both hashes are in the shown set afterwards, so the second call adds to the set instead
        // of replacing the first.
        assertTrue(prefs.getShownInsertConfigKeys().contains("bean1"));
        assertTrue(prefs.getShownInsertConfigKeys().contains("bean2"));

        // With no date stored yet the count reads as expired, and updating the date makes it
        // current.
        assertTrue(prefs.isStartPageAdCountExpired());
        prefs.updateStartPageAdCountDate();
        assertFalse(prefs.isStartPageAdCountExpired());
    }

    @Test
    public void localPrefsKeepValuesInTheirOwnFile() {
        LockerPrefs locker = LockerPrefs.getInstance();
        locker.setLongValue("last_lock", 42L);
        assertEquals(42L, locker.getLongValue("last_lock", 0L));
        // LockerPrefs keeps its values in the cm_launcher_for_locker_sdk file, so a raw read of
        // that file sees 42.
        assertEquals(42L, app.getSharedPreferences("cm_launcher_for_locker_sdk", Context.MODE_PRIVATE)
                .getLong("last_lock", 0L));
        locker.removeKey("last_lock");
        assertFalse(locker.hasKey("last_lock"));
    }
}
