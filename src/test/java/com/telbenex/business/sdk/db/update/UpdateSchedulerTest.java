/*
 * Robolectric test that points UpdateScheduler at a stub server through its preferences file and
 * runs four update checks on a background thread. The first three run while the stub has no reply
 * for /update; the fourth runs after a reply with version 5 is set. The test passes only if that
 * last check stores version 5 on the item.
 */
package com.telbenex.business.sdk.db.update;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.update.net.DefaultUpdateItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.JsonStubServer;

/** The SDK's update checks against the update server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateSchedulerTest {

    /** Refused checks free their connection: after three the next check still gets its update. */
    @Test
    public void checksTheServerRefusedDoNotStopTheNextOne() throws Exception {
        JsonStubServer server = new JsonStubServer();
        BusinessSdkManager.getInstance().getContext().getSharedPreferences(UpdateScheduler.PREFS, Context.MODE_PRIVATE)
                .edit().putString(UpdateScheduler.KEY_SERVER, server.baseUrl()).commit();
        // The item is built with id 1, a callback that does nothing, and 10800000 ms, which is
        // three hours.
        DefaultUpdateItem item = new DefaultUpdateItem(1, type -> { }, 10800000L);
        // The checks run on a daemon thread joined with a 20 s limit, so a hung check fails the
        // assertion instead of blocking the run.
        Thread checks = new Thread(() -> {
            for (int i = 0; i < 3; i++) {
                UpdateScheduler.getInstance().check(item);
            }
            server.reply("/update", "{\"version\":\"5\",\"content\":\"{}\"}");
            UpdateScheduler.getInstance().check(item);
        });
        checks.setDaemon(true);
        checks.start();
        checks.join(20000);
        assertEquals("5", item.getVersion());
        server.stop();
    }
}
