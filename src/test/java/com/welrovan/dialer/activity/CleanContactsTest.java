/*
 * Builds two contacts, one with a number and one without, and opens the clean screen. It follows
 * the first group into the detail screen and deletes that group's checked members through the
 * confirm dialog. The final query on the contacts provider checks what survived, so each step must
 * finish before the next view is looked up.
 */
package com.welrovan.dialer.activity;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;

import com.welrovan.dialer.DialerDevice;
import com.welrovan.dialer.R;
import com.welrovan.dialer.widget.StyleAbleCheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CleanContactsTest {

    @Before
    public void setUp() {
        DialerDevice.install(true);
    }

    /**
     * Contacts without a number are grouped; deleting the group's checked contacts
     * leaves only the contacts with numbers.
     */
    @Test
    public void contactsWithoutNumberAreCleaned() throws Exception {
        DialerDevice.addContact("Ivy", "Lane");
        DialerDevice.addContact("Jon", "Park", "555-0190");
        final CleanContactActivity activity = Robolectric.buildActivity(CleanContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CleanContactActivity.class)).setup().visible().get();
        final RecyclerView groups = (RecyclerView) activity.findViewById(R.id.common_list_view);
        // Two contacts give three rows here; the first row is the group that the next click opens.
        DialerDevice.waitFor(() -> groups.getChildCount() == 3);
        groups.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanContactDetailActivity.class.getName(), next.getComponent().getClassName());

        // Started from the very intent the click recorded, so whatever that intent carries reaches
        // the detail screen.
        final CleanContactDetailActivity detail = Robolectric.buildActivity(CleanContactDetailActivity.class, next)
                .setup().visible().get();
        final RecyclerView members = (RecyclerView) detail.findViewById(R.id.contact_list);
        // The group holds only Ivy Lane, the contact without a number.
        DialerDevice.waitFor(() -> members.getChildCount() == 1);
        ((StyleAbleCheckBox) detail.findViewById(R.id.select_all_check_box)).setChecked(true);
        detail.findViewById(R.id.btn_clean).performClick();
        // Clean only asks for confirmation; the delete runs after the dialog's confirm button is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialer_btn_confirm).performClick();
        DialerDevice.waitFor(detail::isFinishing);

        Cursor c = detail.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        try {
            // Two contacts minus the one deleted leaves one, and its display name joins its first
            // and last names.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Jon Park", c.getString(0));
        } finally {
            c.close();
        }
    }
}
