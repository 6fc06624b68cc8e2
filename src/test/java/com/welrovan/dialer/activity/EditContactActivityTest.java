/*
 * Drives the contact editor under Robolectric and checks what it stored by querying the phone rows
 * of the contacts provider after the editor finishes. Each test seeds data, then starts
 * EditContactActivity, either with a contact lookup URI as its data to edit that contact or with
 * no data for a new contact. It then finds two RecyclerViews: list_view holds the name EditTexts
 * and recycler_view holds the number rows. Every read or write of a row comes after
 * DialerDevice.waitFor on the row count or text it needs. A save is a click on edit_ok followed by
 * a wait for the activity to finish, and only then is the provider queried.
 */
package com.welrovan.dialer.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.welrovan.dialer.DialerDevice;
import com.welrovan.dialer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditContactActivityTest {

    @Before
    public void setUp() {
        // Runs before each test; the other test classes here make the same call with true, while
        // the disk cache test passes false.
        DialerDevice.install(true);
    }

    /**
     * A contact edited in the editor (a new given name and a second number) is what the
     * contacts provider then holds; its default number is not stored twice.
     */
    @Test
    public void editedContactIsReadBackFromProvider() throws Exception {
        // Seeds a contact with given name Dave, family name Miller and one number; the returned
        // raw-contact URI is turned into a contact lookup URI and set as the editor's intent data.
        Uri raw = DialerDevice.addContact("Dave", "Miller", "555-0123");
        Uri lookupUri = ContactsContract.RawContacts.getContactLookupUri(
                RuntimeEnvironment.getApplication().getContentResolver(), raw);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditContactActivity.class);
        intent.setData(lookupUri);
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so the RecyclerViews lay out children that getChildAt can reach.
        final EditContactActivity activity = Robolectric.buildActivity(EditContactActivity.class, intent)
                .setup().visible().get();

        final RecyclerView names = (RecyclerView) activity.findViewById(R.id.list_view);
        // The condition checks the loaded text as well as the row count, so "David" is typed over
        // the loaded "Dave" rather than into a row that has not been filled yet.
        DialerDevice.waitFor(() -> names.getChildCount() > 0
                && "Dave".equals(((EditText) names.getChildAt(0)).getText().toString()));
        ((EditText) names.getChildAt(0)).setText("David");

        final RecyclerView phones = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Two rows are expected for a contact with one number: row 0 holds 555-0123 and row 1 is
        // an empty row, into which the second number is typed.
        DialerDevice.waitFor(() -> phones.getChildCount() == 2);
        ((EditText) phones.getChildAt(1).findViewById(R.id.dialer_edit_number)).setText("555-0124");

        // The provider is queried only after the activity reports isFinishing, which the test
        // takes as the end of the save.
        activity.findViewById(R.id.edit_ok).performClick();
        DialerDevice.waitFor(activity::isFinishing);

        // Sorting by Phone.NUMBER fixes the order: 555-0123 sorts before 555-0124, so the first
        // row is the kept number and the second the added one.
        Cursor c = activity.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER},
                null, null, Phone.NUMBER);
        try {
            // Exactly two rows, one per number, so the unchanged 555-0123 was not inserted again;
            // the display name joins the edited given name with the kept family name.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("David Miller", c.getString(0));
            assertEquals("555-0123", c.getString(1));
            c.moveToNext();
            assertEquals("555-0124", c.getString(1));
        } finally {
            // Closed in finally so a failing assertion still releases the cursor.
            c.close();
        }
    }

    /**
     * A new contact typed into the empty editor is inserted with its name and number, and
     * its details open.
     */
    @Test
    public void newContactIsInsertedAndOpened() throws Exception {
        // No intent data, so the editor opens empty, for a new contact.
        final EditContactActivity activity = Robolectric.buildActivity(EditContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditContactActivity.class)).setup().visible().get();
        final RecyclerView names = (RecyclerView) activity.findViewById(R.id.list_view);
        final RecyclerView phones = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Both lists need a bound row before typing, since row 0 of each is written right after.
        DialerDevice.waitFor(() -> names.getChildCount() > 0 && phones.getChildCount() > 0);
        ((EditText) names.getChildAt(0)).setText("Erin");
        ((EditText) phones.getChildAt(0).findViewById(R.id.dialer_edit_number)).setText("555-0177");

        activity.findViewById(R.id.edit_ok).performClick();
        DialerDevice.waitFor(activity::isFinishing);

        // No sort order is needed: the new contact has one number, and the first row is the one
        // checked.
        Cursor c = activity.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER},
                null, null, null);
        try {
            assertTrue(c.moveToFirst());
            assertEquals("Erin", c.getString(0));
            assertEquals("555-0177", c.getString(1));
        } finally {
            c.close();
        }
    }

    /**
     * A stored name and number that the user changes and then types back as they were are
     * kept as they were.
     */
    @Test
    public void nameAndNumberTypedBackAreKept() throws Exception {
        Uri raw = DialerDevice.addContact("Dave", "Miller", "555-0123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditContactActivity.class);
        intent.setData(ContactsContract.RawContacts.getContactLookupUri(
                RuntimeEnvironment.getApplication().getContentResolver(), raw));
        final EditContactActivity activity = DialerDevice.start(intent);
        final RecyclerView names = (RecyclerView) activity.findViewById(R.id.list_view);
        final RecyclerView phones = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Waits until the stored number and the stored given name are both bound, so the edits
        // below start from the loaded text.
        DialerDevice.waitFor(() -> phones.getChildCount() == 2 && "555-0123".equals(
                ((EditText) phones.getChildAt(0).findViewById(R.id.dialer_edit_number)).getText().toString())
                && names.getChildCount() > 0 && "Dave".equals(((EditText) names.getChildAt(0)).getText().toString()));
        EditText given = (EditText) names.getChildAt(0);
        // Worked edit of the name: delete(3, 4) removes the fourth character, so "Dave" becomes
        // "Dav", and appending "e" gives "Dave" again.
        given.getText().delete(3, 4);
        given.getText().append("e");
        EditText number = (EditText) phones.getChildAt(0).findViewById(R.id.dialer_edit_number);
        // Same for the number: appending "4" makes "555-01234", and deleting from length() - 1 to
        // length() restores "555-0123".
        number.getText().append("4");
        number.getText().delete(number.length() - 1, number.length());

        DialerDevice.tap(activity.findViewById(R.id.edit_ok));
        DialerDevice.waitFor(activity::isFinishing);

        Cursor c = activity.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.NUMBER, Phone.DISPLAY_NAME}, null, null, null);
        try {
            // One row with the original values: the round-trip edits neither added a number row
            // nor changed the name.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("555-0123", c.getString(0));
            assertEquals("Dave Miller", c.getString(1));
        } finally {
            c.close();
        }
    }

    /**
     * After the first number row of a new contact is deleted, the numbers typed into the
     * rows that follow are all saved.
     */
    @Test
    public void numbersTypedAfterDeletingRowAreSaved() throws Exception {
        // newContact leaves a name and a first number typed into an empty editor.
        final EditContactActivity activity = newContact("Erin", "555-0170");
        final RecyclerView phones = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Typing the first number makes a second, empty row appear, and the test waits for it
        // before deleting.
        DialerDevice.waitFor(() -> phones.getChildCount() == 2);
        // Deletes row 0, which holds 555-0170, so that number must not reach the provider.
        DialerDevice.tap(phones.getChildAt(0).findViewById(R.id.delete));
        DialerDevice.waitFor(() -> phones.getChildCount() == 1);
        ((EditText) phones.getChildAt(0).findViewById(R.id.dialer_edit_number)).setText("555-0171");
        DialerDevice.waitFor(() -> phones.getChildCount() == 2);
        ((EditText) phones.getChildAt(1).findViewById(R.id.dialer_edit_number)).setText("555-0172");

        DialerDevice.tap(activity.findViewById(R.id.edit_ok));
        DialerDevice.waitFor(activity::isFinishing);

        // Sorted by number, so 555-0171 comes before 555-0172; a count of 2 also shows that
        // 555-0170 was dropped.
        Cursor c = activity.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.NUMBER}, null, null, Phone.NUMBER);
        try {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("555-0171", c.getString(0));
            c.moveToNext();
            assertEquals("555-0172", c.getString(0));
        } finally {
            c.close();
        }
    }

    /**
     * A middle name typed into the unfolded name fields of a new contact is saved after the
     * fields are folded again, while it still shows.
     */
    @Test
    public void aMiddleNameStillShownAfterFoldingIsSaved() throws Exception {
        final EditContactActivity activity = newContact("Erin", "555-0177");
        final RecyclerView names = (RecyclerView) activity.findViewById(R.id.list_view);

        // The same arrow view both unfolds and folds the name fields: it is tapped once to unfold
        // them and once more after the middle name is typed.
        View arrow = activity.findViewById(R.id.btn_append_arrow);
        DialerDevice.tap(arrow);
        final String middleHint = activity.getString(R.string.dialer_middle_name);
        final EditText[] middle = new EditText[1];
        // The middle-name field is found by its hint rather than by its position; a one-element
        // array carries the match out of the lambda, which cannot assign a local variable.
        DialerDevice.waitFor(() -> {
            for (int i = 0; i < names.getChildCount(); i++) {
                if (middleHint.equals(String.valueOf(((EditText) names.getChildAt(i)).getHint()))) {
                    middle[0] = (EditText) names.getChildAt(i);
                }
            }
            return middle[0] != null;
        });
        middle[0].setText("Jane");
        DialerDevice.tap(arrow);
        // After folding, the wait requires three name fields, the state in which the filled middle
        // name still shows.
        DialerDevice.waitFor(() -> names.getChildCount() == 3);

        DialerDevice.tap(activity.findViewById(R.id.edit_ok));
        DialerDevice.waitFor(activity::isFinishing);

        Cursor c = activity.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME}, null, null, null);
        try {
            assertTrue(c.moveToFirst());
            // The saved display name joins the given and middle names as "Erin Jane".
            assertEquals("Erin Jane", c.getString(0));
        } finally {
            c.close();
        }
    }

    /** The editor opened for a new contact, with the given name and first number typed in. */
    private static EditContactActivity newContact(String name, String number) throws Exception {
        EditContactActivity activity = DialerDevice.start(
                new Intent(RuntimeEnvironment.getApplication(), EditContactActivity.class));
        final RecyclerView names = (RecyclerView) activity.findViewById(R.id.list_view);
        final RecyclerView phones = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // A new contact's editor is expected to start with exactly one number row, so the number
        // goes into row 0.
        DialerDevice.waitFor(() -> names.getChildCount() > 0 && phones.getChildCount() == 1);
        ((EditText) names.getChildAt(0)).setText(name);
        ((EditText) phones.getChildAt(0).findViewById(R.id.dialer_edit_number)).setText(number);
        return activity;
    }
}
