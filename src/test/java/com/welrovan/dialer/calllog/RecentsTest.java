/*
 * Exercises the call log screens: the recents tab of DialtactsActivity, the bulk delete screen
 * reached from it, and the per-number history in CallLogListActivity. Calls are seeded through
 * DialerDevice.addCall with a number, a type, a time and a duration. Results are read back with
 * callCount, which counts every row of the call log provider. Robolectric does not run activities
 * that a screen starts, so the tests read the started intent from the shadow and build that
 * activity themselves. Dialogs are confirmed through ShadowDialog's latest dialog.
 */
package com.welrovan.dialer.calllog;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovan.dialer.DialerDevice;
import com.welrovan.dialer.R;
import com.welrovan.dialer.activity.CallHistoryDeleteActivity;
import com.welrovan.dialer.activity.CallLogListActivity;
import com.welrovan.dialer.activity.DialtactsActivity;
import com.welrovan.dialer.database.ContactsDatabase;
import com.welrovan.dialer.widget.StyleAbleCheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecentsTest {

    @Before
    public void setUp() {
        DialerDevice.install(true);
    }

    /**
     * Counts all call log rows, with no selection; the cursor is closed even if getCount throws.
     */
    private static int callCount() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /**
     * Switches the pager to page 1, then waits for the recents list. It finds the fragment tagged
     * "list", scans its child fragments for a CallLogFragment whose view exists, and takes that
     * view's recycler_view. The one-element array hands the list out of the lambda. The wait also
     * requires a bound row, so callers can use getChildAt(0) at once.
     */
    private static RecyclerView openRecents(final DialtactsActivity activity) throws Exception {
        ((ViewPager) activity.findViewById(R.id.lists_pager)).setCurrentItem(1);
        final RecyclerView[] list = new RecyclerView[1];
        DialerDevice.waitFor(() -> {
            android.support.v4.app.Fragment lists = activity.getSupportFragmentManager().findFragmentByTag("list");
            for (android.support.v4.app.Fragment page : lists.getChildFragmentManager().getFragments()) {
                if (page instanceof CallLogFragment && page.getView() != null) {
                    list[0] = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
                }
            }
            return list[0] != null && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    /** A missed call from the number, the newest in the log, that the user hasn't seen yet. */
    private static void addUnreadMissedCall(String number) {
        // Dated one second ahead of now, so it is newer than every call the tests add at now or
        // earlier and sorts to the top.
        Uri missed = DialerDevice.addCall(number, CallLog.Calls.MISSED_TYPE, System.currentTimeMillis() + 1000, 0);
        ContentValues unread = new ContentValues();
        // Inserted first and then updated to IS_READ 0, which marks it unseen.
        unread.put(CallLog.Calls.IS_READ, 0);
        RuntimeEnvironment.getApplication().getContentResolver().update(missed, unread, null, null);
    }

    /** A long press on the newest call in recents opens the bulk delete screen. */
    private static CallHistoryDeleteActivity openDeleteScreen() throws Exception {
        DialtactsActivity activity = Robolectric.buildActivity(DialtactsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DialtactsActivity.class)).setup().visible().get();
        // A long press on the first recents row; the intent it starts must target
        // CallHistoryDeleteActivity, and it is then used to build that activity.
        openRecents(activity).getChildAt(0).findViewById(R.id.primary_action_view).performLongClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallHistoryDeleteActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CallHistoryDeleteActivity.class, next).setup().visible().get();
    }

    /**
     * The recents tab lists the calls, newest first, and its call button calls back.
     */
    @Test
    public void recentsListCallsAndCallsBack() throws Exception {
        // The outgoing call is a minute old and the missed one is now, so the missed call is row 0
        // and is the one called back.
        DialerDevice.addCall("5550111", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis() - 60000, 30);
        DialerDevice.addCall("5550122", CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialtactsActivity.class);
        DialtactsActivity activity = Robolectric.buildActivity(DialtactsActivity.class, intent).setup().visible().get();
        RecyclerView list = openRecents(activity);
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.primary_action_button).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent carries a tel: URI for 5550122, the number of row 0.
        assertEquals(Uri.fromParts("tel", "5550122", null), call.getData());
    }

    /**
     * A long press in recents opens the bulk delete screen. A call without a name is named
     * by its formatted number, also where recents never showed it; a missed call from a number
     * once blocked is not marked missed. Deleting all selected calls empties the call log.
     */
    @Test
    public void longPressDeletesSelectedCalls() throws Exception {
        // Twelve incoming calls, 5550110 to 5550121, each one a minute older than the last, with i
        // = 0 dated now.
        for (int i = 0; i < 12; i++) {
            DialerDevice.addCall("55501" + (10 + i), CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - i * 60000, 30);
        }
        addUnreadMissedCall("5550199");
        // A row in filtered_calllog_table records 5550199 as a filtered number, so the missed call
        // from it must not get the missed highlight.
        ContentValues blocked = new ContentValues();
        blocked.put("calllog_id", 1000); // an earlier call of the number, rejected as blocked
        blocked.put("filtered_number", "5550199");
        ContactsDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .insert("filtered_calllog_table", null, blocked);
        final CallHistoryDeleteActivity delete = openDeleteScreen();
        final RecyclerView rows = (RecyclerView) delete.findViewById(R.id.contact_list);
        // Row 0 is the unread missed call, the newest; it has no name, so the row shows the
        // formatted number.
        TextView first = (TextView) rows.getChildAt(0).findViewById(R.id.name);
        assertEquals("555-0199", first.getText().toString());
        assertNotEquals(delete.getResources().getColor(R.color.call_log_missed_call_highlight_color), first.getCurrentTextColor());
        // Position 12 lies past the first screen: row 0 is the missed call and rows 1 to 12 are i
        // = 0 to 11, so it holds i = 11, number 5550121, shown as 555-0121.
        rows.scrollToPosition(12);
        DialerDevice.waitFor(() -> rows.findViewHolderForAdapterPosition(12) != null);
        assertEquals("555-0121", ((TextView) rows.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.name)).getText().toString());
        ((StyleAbleCheckBox) delete.findViewById(R.id.select_all_check_box)).setChecked(true);
        delete.findViewById(R.id.btn_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialer_btn_confirm).performClick();
        DialerDevice.waitFor(delete::isFinishing);
        assertEquals(0, callCount());
    }

    /**
     * On the bulk delete screen only the unread missed call is marked as missed; the read
     * calls that the list shows as the user scrolls down are not, whichever rows they reuse.
     */
    @Test
    public void deleteScreenMarksOnlyUnreadMissedCall() throws Exception {
        // Twenty incoming calls, 5550210 to 5550229, plus the unread missed call at the top make
        // 21 rows.
        for (int i = 0; i < 20; i++) {
            DialerDevice.addCall("55502" + (10 + i), CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - i * 60000, 30);
        }
        addUnreadMissedCall("5550299");
        final CallHistoryDeleteActivity delete = openDeleteScreen();
        final RecyclerView rows = (RecyclerView) delete.findViewById(R.id.contact_list);
        int missedColor = delete.getResources().getColor(R.color.call_log_missed_call_highlight_color);
        TextView first = (TextView) rows.getChildAt(0).findViewById(R.id.name);
        assertEquals("555-0299", first.getText().toString());
        // Only this row is expected in the highlight colour.
        assertEquals(missedColor, first.getCurrentTextColor());

        // Drags upward by a third of the list's height until position 20, the last row, has a
        // holder, stopping after 10 drags; position 20 is i = 19, number 5550229.
        for (int drags = 0; drags < 10 && rows.findViewHolderForAdapterPosition(20) == null; drags++) {
            DialerDevice.drag(rows, 0, -rows.getHeight() / 3f);
        }
        assertEquals("555-0229", ((TextView) rows.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.name)).getText().toString());
        // Checks every row attached after scrolling, including views that earlier showed the
        // highlighted call; the row's text is the assertion message, so a failure names the row.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.name);
            assertNotEquals(name.getText().toString(), missedColor, name.getCurrentTextColor());
        }
    }

    /**
     * The history of a contact's numbers lists their calls; the selected ones are deleted.
     */
    @Test
    public void numberHistoryDeletesSelectedCalls() throws Exception {
        // Two calls for 5550133 and one for 5550144; only 5550133 is passed in EXTRA_PHONE_LIST,
        // so the history shows two rows.
        DialerDevice.addCall("5550133", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - 60000, 30);
        DialerDevice.addCall("5550133", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis(), 10);
        DialerDevice.addCall("5550144", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis(), 10);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallLogListActivity.class);
        ArrayList<String> numbers = new ArrayList<>();
        numbers.add("5550133");
        intent.putStringArrayListExtra("EXTRA_PHONE_LIST", numbers);
        final CallLogListActivity activity = Robolectric.buildActivity(CallLogListActivity.class, intent).setup().visible().get();
        final ListView history = (ListView) activity.findViewById(R.id.history);
        DialerDevice.waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 2);

        // Enters selection mode, then selects all, deletes and confirms.
        activity.findViewById(R.id.btn_delete_call_history).performClick();
        ((StyleAbleCheckBox) activity.findViewById(R.id.select_all_check_box)).setChecked(true);
        activity.findViewById(R.id.btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialer_btn_confirm).performClick();
        DialerDevice.waitFor(activity::isFinishing);
        // Only the 5550144 call remains, the one outside the history.
        assertEquals(1, callCount());
    }
}
