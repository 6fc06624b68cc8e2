package com.tornenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.cmcm.launcher.utils.AppContextHolder;
import com.example.administrator.thereallockernd.LockerContext;
import com.telbenex.basesdk.sp.context.PrefsContextHolder;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AL-20: the cleaner's new ad logic waits the A/B delay of the device's bucket after install. */
@RunWith(RobolectricTestRunner.class)
public class NotiCleanAbTestTest {

    @Test
    public void delayOfTheDeviceBucketCountsFromInstall() {
        Context context = RuntimeEnvironment.getApplication();
        // as LauncherApplication.onCreate does
        LockerContext.getInstance().setContext(context);
        PrefsContextHolder.init(context, context.getPackageName());
        AppContextHolder.init(context);
        // the device id's 11th digit picks the bucket; the default config puts every digit in bucket 1
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");

        long day = 24L * 3600 * 1000;
        CommonPrefs.getInstance().setInstallTime(System.currentTimeMillis() - day);
        assertFalse(NotiCleanAbTest.isDelayElapsed());
        assertEquals(2 * day, NotiCleanAbTest.getDelayMillis());
    }
}
