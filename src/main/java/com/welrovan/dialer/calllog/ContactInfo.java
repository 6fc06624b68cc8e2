/*
 * Holds what the provider returned for one call log number as public fields, compared field by
 * field and hashed on contact uri and number.
 */
package com.welrovan.dialer.calllog;

import android.net.Uri;
import android.text.TextUtils;

/**
 * What the contacts provider knows about a number shown in the call log.
 */
public class ContactInfo {
    /**
     * Placeholder for a number not looked up yet.
     */
    public static final ContactInfo EMPTY = new ContactInfo();

    public Uri contactUri;
    public String name;
    public String nameAlternative;
    public int type;
    public String label;
    public String number;
    public String formattedNumber;
    public String normalizedNumber;
    public long photoId;
    public Uri photoUri;
    public int sourceType;
    public String objectId;
    public long userType;
    /**
     * Nonzero when the lookup found a contact.
     */
    public int status;

    /**
     * Compares every field except status. The uris go through the null-safe equal helper and the
     * strings through TextUtils.equals, which also treats two nulls as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ContactInfo)) {
            return false;
        }
        ContactInfo other = (ContactInfo) obj;
        return equal(contactUri, other.contactUri)
                && TextUtils.equals(name, other.name)
                && TextUtils.equals(nameAlternative, other.nameAlternative)
                && type == other.type
                && TextUtils.equals(label, other.label)
                && TextUtils.equals(number, other.number)
                && TextUtils.equals(formattedNumber, other.formattedNumber)
                && TextUtils.equals(normalizedNumber, other.normalizedNumber)
                && photoId == other.photoId
                && equal(photoUri, other.photoUri)
                && sourceType == other.sourceType
                && TextUtils.equals(objectId, other.objectId)
                && userType == other.userType;
    }

    @Override
    public int hashCode() {
        // Only contactUri and number feed the hash; equals compares both, so equal objects get
        // equal hashes. Example: both null gives 0.
        return (contactUri == null ? 0 : contactUri.hashCode()) * 31 + (number == null ? 0 : number.hashCode());
    }

    private static boolean equal(Object a, Object b) {
        // Two nulls are equal; a null and a non-null are not.
        return a == null ? b == null : a.equals(b);
    }
}
