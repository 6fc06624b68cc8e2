package com.welrovan.dialer.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrovan.dialer.DialerDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dialer's disk cache, in the app's own cache folder once the dialer's process has started. */
@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    @Test
    public void putThenGetReturnsTheStoredValue() {
        DialerDevice.install(false);
        assertTrue(DiskCache.getInstance().put("contact:1", "Bob"));
        assertEquals("Bob", DiskCache.getInstance().get("contact:1"));
    }
}
