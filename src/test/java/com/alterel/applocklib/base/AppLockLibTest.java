/*
 * Checks AppLockLib's choice of host in three steps. With the security app's package installed but
 * no account, an empty result is returned. With an account of type com.google but the lower
 * version code, the result is still empty. After reinstalling with the higher code, the package is
 * returned and launchAppLock starts the lock screen in that app.
 */
package com.alterel.applocklib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App Lock opens in the partner security app when a recent enough one is installed. */
@RunWith(RobolectricTestRunner.class)
public class AppLockLibTest {

    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        // Installing the same package again replaces its PackageInfo, which is how the test raises
        // the version code.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void opensAppLockInTheSecurityApp() {
        Application app = RuntimeEnvironment.getApplication();
        install("com.alterel.security", 20230000);
        assertEquals("", AppLockLib.getAvailableAppLockHost(app)); // no Google account yet

        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
        assertEquals("", AppLockLib.getAvailableAppLockHost(app)); // too old

        install("com.alterel.security", 20240000);
        assertEquals("com.alterel.security", AppLockLib.getAvailableAppLockHost(app));
        assertTrue(AppLockLib.launchAppLock(app));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("ks.cm.antivirus.applock.main.ui.AppLockMainActivity", started.getComponent().getClassName());
        // The started intent must name the lock activity's class and carry launch_from_sdk set to
        // true.
        assertTrue(started.getBooleanExtra("launch_from_sdk", false));
    }
}
