package com.telbenex.launcher.procheck;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.IChecker;
import com.telbenex.launcher.ICheckerCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * LH-10: the application's start asks the Pro launcher's licence service; when it refuses, the launcher is not
 * licensed, the result is stored and the ads stay on.
 */
@RunWith(RobolectricTestRunner.class)
public class ProLauncherCheckerTest {

    @Test
    public void refusedLicenceLeavesTheAdsOn() {
        Application app = RuntimeEnvironment.getApplication();
        // the Pro launcher's licence service is another app: this one always refuses
        IChecker.Stub refusing = new IChecker.Stub() {
            private ICheckerCallback callback;

            @Override
            public void registerCallback(ICheckerCallback c) {
                callback = c;
            }

            @Override
            public void unregisterCallback(ICheckerCallback c) {
                callback = null;
            }

            @Override
            public void start() throws android.os.RemoteException {
                callback.dontAllow("not licensed");
            }

            @Override
            public void stop() {
            }

            @Override
            public android.os.IBinder asBinder() {
                return this;
            }
        };
        Intent checker = new Intent("com.telbenex.pro.launcher.AIDL_SERVICE").setPackage("com.telbenex.pro.launcher");
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(checker,
                new ComponentName("com.telbenex.pro.launcher", "com.telbenex.pro.launcher.CheckService"), refusing);
        // as LauncherApplication's start binds it
        ProLauncherChecker.getInstance().bind(app, true);
        ShadowLooper.idleMainLooper();
        assertTrue(ProLauncherChecker.getInstance().isChecked());
        assertFalse(ProLauncherChecker.getInstance().isAllowed());
        assertEquals(1, CommonPrefs.getInstance().getProCheckResult());
        assertFalse(AdSettings.getInstance().isPro());
        assertTrue(AdSettings.getInstance().isAdEnabled());
    }
}
