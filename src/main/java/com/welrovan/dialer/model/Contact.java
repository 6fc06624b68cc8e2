package com.welrovan.dialer.model;

import android.net.Uri;

import com.welrovan.dialer.model.dataitem.ContactPhone;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact as loaded by {@link ContactLoader}: its lookup uri, its raw contact, the name parts
 * of its structured name row, its photo, star and phone rows.
 */
public class Contact {
    Uri lookupUri;
    String lookupKey;
    long rawContactId;
    String displayName;
    String givenName;
    String familyName;
    String middleName;
    String prefix;
    String suffix;
    String phoneticGivenName;
    String phoneticMiddleName;
    String phoneticFamilyName;
    String photoUri;
    boolean starred;
    final List<ContactPhone> phones = new ArrayList<>();

    /**
     * The lookup uri the contact was loaded for; delete and view intents use it.
     */
    public Uri getUri() {
        return lookupUri;
    }

    public Uri getLookupUri() {
        return lookupUri;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public long getRawContactId() {
        return rawContactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getPhoneticGivenName() {
        return phoneticGivenName;
    }

    public String getPhoneticMiddleName() {
        return phoneticMiddleName;
    }

    public String getPhoneticFamilyName() {
        return phoneticFamilyName;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public boolean isStarred() {
        return starred;
    }

    public List<ContactPhone> getPhones() {
        return phones;
    }

    /**
     * The primary number, else the first one; null without numbers.
     */
    public String getPhoneNumber() {
        for (ContactPhone phone : phones) {
            if (phone.isDefault()) {
                return phone.getNumber();
            }
        }
        return phones.isEmpty() ? null : phones.get(0).getNumber();
    }
}
