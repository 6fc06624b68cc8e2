/*
 * Checks FilterQueryModel.countFilterRows against rows written through CallLogHelper to the URI it
 * returns for null. One row holds a number alone and one is tied to a contact, and the counts show
 * how each kind matches.
 */
package com.welrovan.dialer.model;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.ContactsContract;

import com.welrovan.dialer.DialerDevice;
import com.welrovan.dialer.telephony.CallLogHelper;
import com.welrovan.dialer.util.ContactsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FilterQueryModelTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        DialerDevice.install(true);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * A blocked number matches in any spelling that normalizes alike; a blocked contact blocks
     * every number of the contact; other numbers are not blocked.
     */
    @Test
    public void blockedNumbersAndContactsMatch() throws Exception {
        // This row stores a formatted number with -1 as the last argument, where the second row
        // passes the contact's id taken from its lookup URI.
        resolver.insert(CallLogHelper.getCallLogUri(null),
                CallLogHelper.buildCallLogValues("(202) 555-0150", null, "US", 1L, -1));
        Uri raw = DialerDevice.addContact("Kim", "Lee", "2025550160", "2025550161");
        Uri lookup = ContactsContract.RawContacts.getContactLookupUri(resolver, raw);
        resolver.insert(CallLogHelper.getCallLogUri(null),
                CallLogHelper.buildCallLogValues("2025550160", null, "US", 1L, ContactsUtils.getContactIdFromUri(lookup)));

        FilterQueryModel model = new FilterQueryModel(resolver);
        // "+1 202 555 0150" and "(202) 555-0150" normalize alike for US, so one row counts.
        assertEquals(1, model.countFilterRows("+1 202 555 0150", "US"));
        // 2025550161 is in no row itself; it matches through the contact it belongs to, which has
        // a row for 2025550160.
        assertEquals(1, model.countFilterRows("2025550161", "US"));
        assertEquals(0, model.countFilterRows("2025550170", "US"));
    }
}
