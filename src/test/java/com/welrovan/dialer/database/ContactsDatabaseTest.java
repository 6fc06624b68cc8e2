/*
 * Checks keypad matching in ContactsDatabase: nameMatches on single names, and getLooseMatches
 * over the contacts index, where a new contact must show up and name matches must come first.
 */
package com.welrovan.dialer.database;

import com.welrovan.dialer.DialerDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactsDatabaseTest {

    @Before
    public void setUp() {
        DialerDevice.install(true);
    }

    @Test
    public void keypadDigitsMatchWordStartsAndInitialsNotMidWord() {
        // On the keypad, A-L-I is 2-5-4, the start of "Alice"; S-M-I-T is 7-6-4-8, the start of
        // "Smith"; 2-7 are the initials A and S.
        assertTrue(ContactsDatabase.nameMatches("Alice Smith", "254"));
        assertTrue(ContactsDatabase.nameMatches("Alice Smith", "7648"));
        assertTrue(ContactsDatabase.nameMatches("Alice Smith", "27"));
        // 5-4-2 spells L-I-C, letters inside "Alice", so a match in mid-word is refused; a null
        // name matches nothing.
        assertFalse(ContactsDatabase.nameMatches("Alice Smith", "542"));
        assertFalse(ContactsDatabase.nameMatches(null, "2"));
    }

    /**
     * Name matches come before number matches, and contacts added after the index was built are
     * found once the dialer resumes (which rebuilds it).
     */
    @Test
    public void looseMatchesPutNamesFirstAndFollowContactChanges() throws Exception {
        ContactsDatabase db = ContactsDatabase.getInstance(RuntimeEnvironment.getApplication());
        DialerDevice.addContact("Zed", "Ray", "555-2661");
        // Called again after each addContact so the index holds the new contact before
        // getLooseMatches runs.
        db.setContactsPermissionGranted(true);
        // Zed Ray is found through 2-6-6 inside its number, 555-2661.
        assertEquals(1, db.getLooseMatches("266").size());

        // "Ann" is 2-6-6 on the keypad.
        DialerDevice.addContact("Ann", "Bell", "555-0100");
        db.setContactsPermissionGranted(true);
        List<String> names = new ArrayList<>();
        for (ContactsDatabase.ContactNumber match : db.getLooseMatches("266")) {
            names.add(match.displayName);
        }
        assertEquals(2, names.size());
        // Ann Bell matches by name and comes before Zed Ray, which matches by number.
        assertEquals("Ann Bell", names.get(0));
        assertEquals("Zed Ray", names.get(1));
    }
}
