/*
 * Opens three detail screens of the dialer: a call's details, the keypad dialog's new-contact path
 * into the contact editor, and a contact's details. Each screen is given data created through
 * DialerDevice and launched with the intent extras or data it reads. Each test checks the screen's
 * effect on the outside, either the intent it starts or what it writes to the contacts provider.
 */
package com.welrovan.dialer.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welrovan.dialer.DialerDevice;
import com.welrovan.dialer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    @Before
    public void setUp() {
        DialerDevice.install(true);
    }

    /**
     * Turns a raw-contact URI, as addContact returns, into the contact lookup URI that the detail
     * screen takes as its data and that the star query reads.
     */
    private static Uri lookupUri(Uri raw) {
        return ContactsContract.RawContacts.getContactLookupUri(RuntimeEnvironment.getApplication().getContentResolver(), raw);
    }

    /**
     * A call's details name its contact; the call button calls the number.
     */
    @Test
    public void callDetailsShowContactAndCall() throws Exception {
        DialerDevice.addContact("Fay", "Green", "2025550160");
        Uri call = DialerDevice.addCall("2025550160", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 42);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallDetailActivity.class);
        // The call's row id is parsed from the end of its URI and passed as a one-element array.
        intent.putExtra("EXTRA_CALL_LOG_IDS", new long[]{ContentUris.parseId(call)});
        final CallDetailActivity activity = Robolectric.buildActivity(CallDetailActivity.class, intent).setup().visible().get();
        // Waits until the number shown has been matched to the contact's name.
        DialerDevice.waitFor(() -> "Fay Green".equals(((TextView) activity.findViewById(R.id.name)).getText().toString()));

        activity.findViewById(R.id.call_button).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The expected tel URI is built with fromParts, so equality covers the scheme and the raw
        // digits.
        assertEquals(Uri.fromParts("tel", "2025550160", null), dial.getData());
    }

    /**
     * A dialed number is saved to a new contact: the keypad's add-contact opens the editor with the number, and
     * Save stores it.
     */
    @Test
    public void dialedNumberIsSavedToNewContact() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialerDialogActivity.class);
        intent.putExtra("EXTRA_ADD_NUMBER", "7185550133");
        DialerDialogActivity activity = DialerDevice.start(intent);
        DialerDevice.tap(ShadowDialog.getLatestDialog().findViewById(R.id.new_contact));
        // The dialog's activity is already finishing when the tap returns; the editor intent it
        // recorded is started next.
        assertTrue(activity.isFinishing());

        final EditContactActivity editor = DialerDevice.start(shadowOf(activity).getNextStartedActivity());
        final RecyclerView phones = (RecyclerView) editor.findViewById(R.id.recycler_view);
        // The editor shows two number rows, and the first must hold the passed number.
        DialerDevice.waitFor(() -> phones.getChildCount() == 2 && "7185550133".equals(
                ((TextView) phones.getChildAt(0).findViewById(R.id.dialer_edit_number)).getText().toString()));
        DialerDevice.tap(editor.findViewById(R.id.edit_ok));
        DialerDevice.waitFor(editor::isFinishing);

        // Exactly one phone row must exist, holding the number as it was dialed.
        Cursor c = editor.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.NUMBER}, null, null, null);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("7185550133", c.getString(0));
        } finally {
            c.close();
        }
    }

    /**
     * A contact's details show its name and numbers; the star makes it a favourite.
     */
    @Test
    public void contactDetailsShowNumbersAndStar() throws Exception {
        Uri raw = DialerDevice.addContact("Gus", "Hill", "555-0170", "555-0171");
        final Uri lookup = lookupUri(raw);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsDetailActivity.class);
        intent.setData(lookup);
        final ContactsDetailActivity activity = Robolectric.buildActivity(ContactsDetailActivity.class, intent).setup().visible().get();
        final RecyclerView numbers = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The adapter may still be null while the contact loads, so it is checked first; the two
        // items match the two numbers added.
        DialerDevice.waitFor(() -> numbers.getAdapter() != null && numbers.getAdapter().getItemCount() == 2
                && "Gus Hill".equals(((TextView) activity.findViewById(R.id.name)).getText().toString()));

        activity.findViewById(R.id.favorite).performClick();
        // Read right after the click with no wait, so the star must be written before performClick
        // returns.
        Cursor c = activity.getContentResolver().query(lookup, new String[]{ContactsContract.Contacts.STARRED}, null, null, null);
        try {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        } finally {
            c.close();
        }
    }
}
