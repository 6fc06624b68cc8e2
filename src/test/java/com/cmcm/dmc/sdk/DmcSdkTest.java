package com.cmcm.dmc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * CM-2: with the host's consent the data SDK collects the device summary; without it, nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DmcSdkTest {

    @Test
    public void deviceSummaryIsCollectedOnlyWithConsent() throws Exception {
        DmcSdk sdk = DmcSdk.getInstance();
        ReflectionHelpers.setField(sdk, "deviceJson", null); // a fresh process has collected nothing yet
        sdk.setAppId(10005);
        sdk.init(RuntimeEnvironment.getApplication(), 0, null, new IPolicy() {
            public boolean isEnabled() {
                return true;
            }

            public boolean isAllowed() {
                return false;
            }
        });
        Thread.sleep(200);
        assertNull(sdk.getDeviceJson());

        sdk.init(RuntimeEnvironment.getApplication(), 0, null, new IPolicy() {
            public boolean isEnabled() {
                return true;
            }

            public boolean isAllowed() {
                return true;
            }
        });
        for (int i = 0; i < 200 && sdk.getDeviceJson() == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull(sdk.getDeviceJson());
        JSONObject json = new JSONObject(sdk.getDeviceJson());
        assertEquals(Build.MODEL, json.getString("model"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), json.getString("hostapk"));
        assertEquals(Build.VERSION.SDK_INT, json.getInt("apilevel"));
    }
}
