package com.welrovan.dialer.loader.entry;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A contact in the clean-up and blocked lists. Two items are the same contact when their lookup
 * keys match (or, without keys, their ids and blocked rows).
 */
public class ContactItem implements Serializable {
    /**
     * The contact's id (Contacts._ID) in the clean-up lists.
     */
    public int id;
    public String displayName;
    public int contactStatus;
    public int contactPresence;
    public int photoId;
    public String lookupKey;
    public String givenName;
    public String familyName;
    public String middleName;
    public String suffix;
    public String prefix;

    /**
     * Blocked list: the blocked row's _id, the blocked contact (-1 for a blocked number), its name,
     * the blocked number with its country and normalized form, and the contact's numbers.
     */
    public int blockId;
    public int contactId = -1;
    public String name;
    public String number;
    public String countryIso;
    public String normalizedNumber;
    public List<String> numbers = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContactItem)) {
            return false;
        }
        ContactItem other = (ContactItem) o;
        if (lookupKey != null || other.lookupKey != null) {
            return TextUtils.equals(lookupKey, other.lookupKey);
        }
        return id == other.id && blockId == other.blockId;
    }

    @Override
    public int hashCode() {
        return lookupKey != null ? lookupKey.hashCode() : id;
    }
}
