/*
 * Checks blocking end to end: a number blocked from CallDetailActivity has its next incoming call
 * ended, while another number's call is not. TelecomManager is replaced by a Robolectric shadow
 * whose endCall only counts calls in a static field, which is reset before each test. Incoming
 * calls are simulated by broadcasting phone-state changes.
 */
package com.welrovan.dialer.call;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.welrovan.dialer.DialerDevice;
import com.welrovan.dialer.R;
import com.welrovan.dialer.activity.CallDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BlockedCallTest.RecordingTelecomManager.class)
public class BlockedCallTest {

    /**
     * Counts the calls the phone was told to end.
     */
    @Implements(TelecomManager.class)
    public static class RecordingTelecomManager extends ShadowTelecomManager {
        /**
         * Static, so the count outlives whichever shadow instance Robolectric creates; setUp sets
         * it back to 0 for each test.
         */
        static int endedCalls;

        @Implementation
        @Override
        public boolean endCall() {
            // Returns true without ending anything, so the counter is the only trace the test
            // reads.
            endedCalls++;
            return true;
        }
    }

    @Before
    public void setUp() {
        DialerDevice.install(true);
        RecordingTelecomManager.endedCalls = 0;
    }

    /**
     * Sends the broadcast of a ringing phone-state change, with EXTRA_STATE set to ringing and
     * EXTRA_INCOMING_NUMBER set to the caller.
     */
    private static void ring(String number) {
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        ringing.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        ringing.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        RuntimeEnvironment.getApplication().sendBroadcast(ringing);
    }

    /**
     * A number blocked from its call details is rejected when it rings again; other
     * numbers ring on.
     */
    @Test
    public void blockedNumbersIncomingCallIsRejected() throws Exception {
        Uri call = DialerDevice.addCall("2025550150", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 12);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallDetailActivity.class);
        // The details screen is given the id of the seeded call log row under EXTRA_CALL_LOG_IDS.
        intent.putExtra("EXTRA_CALL_LOG_IDS", new long[]{ContentUris.parseId(call)});
        final CallDetailActivity activity = Robolectric.buildActivity(CallDetailActivity.class, intent).setup().visible().get();
        final TextView blockText = (TextView) activity.findViewById(R.id.block_text);
        // Blocking is tried only once the number has loaded into the details view.
        DialerDevice.waitFor(() -> ((TextView) activity.findViewById(R.id.phone_number)).getText().length() > 0);

        activity.findViewById(R.id.block).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialer_btn_confirm).performClick();
        // The block button's text switching to the unblock string is taken as the sign that the
        // block took effect.
        DialerDevice.waitFor(() -> blockText.getText().toString().equals(activity.getString(R.string.dialer_unblock)));

        // The unblocked number rings first, then the blocked one; only the second should lead to
        // endCall.
        ring("2025550151");
        ring("2025550150");
        DialerDevice.waitFor(() -> RecordingTelecomManager.endedCalls > 0);
        // The short sleep and the main-looper idle let any further endCall be counted, so the
        // exact count of 1 also shows that the other number's call was not ended.
        Thread.sleep(100);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, RecordingTelecomManager.endedCalls);
        assertTrue(activity.getString(R.string.dialer_unblock).contentEquals(blockText.getText()));
    }
}
