package com.cmcm.dmc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.cmcm.launcher.utils.ThreadManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The data SDK, set up by the app's start, collects the device summary.
 */
@RunWith(RobolectricTestRunner.class)
public class DmcSdkTest {

    @Test
    public void theStartCollectsTheDeviceSummary() throws Exception {
        DmcSdk sdk = DmcSdk.getInstance();
        // a fresh process has set nothing up and collected nothing yet
        ReflectionHelpers.setField(sdk, "appId", 0);
        ReflectionHelpers.setField(sdk, "deviceJson", null);
        // LauncherApplication's start sets the SDK up 20 s after it began, on worker 6 (app id 10005, outside the EU flow).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        final CountDownLatch deferred = new CountDownLatch(1);
        ThreadManager.post(6, deferred::countDown);
        assertTrue(deferred.await(10, TimeUnit.SECONDS));
        assertEquals(10005, sdk.getAppId());
        for (int i = 0; i < 800 && sdk.getDeviceJson() == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull(sdk.getDeviceJson());
        JSONObject json = new JSONObject(sdk.getDeviceJson());
        assertEquals(Build.MODEL, json.getString("model"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), json.getString("hostapk"));
        assertEquals(Build.VERSION.SDK_INT, json.getInt("apilevel"));
    }
}
