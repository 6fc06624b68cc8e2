/*
 * Drives the blocked-contacts screen under Robolectric against call-log rows inserted through the
 * content resolver. The steps depend on each other: launch, wait for both rows, unblock one, then
 * empty the provider and tap the last row to see the list keep it.
 */
package com.welrovan.dialer.activity;

import android.app.Application;
import android.content.ContentResolver;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welrovan.dialer.DialerDevice;
import com.welrovan.dialer.R;
import com.welrovan.dialer.telephony.CallLogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlockedContactsTest {

    /**
     * Unblock on the blocked list unblocks that entry alone, though another entry holds the same
     * number spelled otherwise. An entry already unblocked elsewhere stays listed: nothing was
     * deleted.
     */
    @Test
    public void unblockRemovesThatEntryOnly() throws Exception {
        DialerDevice.install(true);
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // Inserts two rows for one number in different spellings, so the test can show that
        // unblocking one leaves the other.
        for (String number : new String[]{"2025550150", "+1 202-555-0150"}) {
            resolver.insert(CallLogHelper.getCallLogUri(null), CallLogHelper.buildCallLogValues(number, null, "US", 1L, -1));
        }
        BlockedContactsActivity.start(app);
        BlockedContactsActivity activity = DialerDevice.start(shadowOf(app).getNextStartedActivity());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Both rows must be laid out before getChildAt(0) can be tapped.
        DialerDevice.waitFor(() -> list.getChildCount() == 2);

        DialerDevice.tap(list.getChildAt(0).findViewById(R.id.btn_block));
        DialerDevice.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The row left is the bare-digit spelling, so the tapped first row was the formatted one.
        assertEquals("2025550150", ((TextView) list.getChildAt(0).findViewById(R.id.txt_contact_name)).getText().toString());
        // Two rows were inserted and one was unblocked, which leaves a count of 1 in the provider.
        assertEquals(1, resolver.query(CallLogHelper.getCallLogUri(null), null, null, null, null).getCount());

        // Empties the provider under the open screen, so the next tap finds its row already gone.
        resolver.delete(CallLogHelper.getCallLogUri(null), null, null);
        DialerDevice.tap(list.getChildAt(0).findViewById(R.id.btn_block));
        Thread.sleep(200); // the delete's worker answers
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
