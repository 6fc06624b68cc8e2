/*
 * Checks that InfocServiceConfigProvider's static float, key-check and removal calls act on the
 * same store that InfocPreferenceConfig reads and writes. Each test writes through one side and
 * reads through the other.
 */
package com.telbenex.infoc.depends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Report settings written or read in another process go through the provider to the launcher's store. */
@RunWith(RobolectricTestRunner.class)
public class InfocServiceConfigProviderTest {

    @Test
    public void aFloatSetInAnotherProcessIsStored() {
        InfocServiceConfigProvider.setFloat("report_ratio", 0.25f);

        // The default 1f differs from the stored 0.25f, so a miss would show; a delta of 0 works
        // because the same float comes back.
        assertEquals(0.25f, InfocPreferenceConfig.getInstance().getFloatValue("report_ratio", 1f), 0f);
        assertEquals(0.25f, InfocServiceConfigProvider.getFloat("report_ratio", 1f), 0f);
    }

    @Test
    public void aKeyAskedForFromAnotherProcessIsThereOnceStored() {
        // what InfocPreferenceConfig.hasKey asks outside the launcher process
        assertFalse(InfocServiceConfigProvider.hasKey("report_server"));
        // Written straight into the store, then seen through the provider.
        InfocPreferenceConfig.getInstance().setStringValue("report_server", "http://127.0.0.1/report");
        assertTrue(InfocServiceConfigProvider.hasKey("report_server"));
    }

    @Test
    public void aKeyRemovedFromAnotherProcessIsGone() {
        // 42 is stored; after removal the default 7 comes back, where 42 would mean the key
        // survived.
        InfocPreferenceConfig.getInstance().setLongValue("last_report_time", 42L);
        InfocServiceConfigProvider.removeKey("last_report_time");
        assertEquals(7L, InfocPreferenceConfig.getInstance().getLongValue("last_report_time", 7L));
    }
}
