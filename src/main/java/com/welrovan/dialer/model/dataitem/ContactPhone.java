package com.welrovan.dialer.model.dataitem;

import android.content.ContentValues;
import android.content.res.Resources;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

/**
 * A phone data row of a contact, kept as the row's values.
 */
public class ContactPhone {
    private final ContentValues values;
    private boolean added;

    public ContactPhone(ContentValues values) {
        this.values = values;
    }

    public String getNumber() {
        return values.getAsString(Phone.NUMBER);
    }

    public int getType() {
        Integer type = values.getAsInteger(Phone.TYPE);
        return type == null ? Phone.TYPE_OTHER : type;
    }

    /**
     * The custom label of a custom type, else the type's own name ("Mobile", "Home", ...).
     */
    public CharSequence getLabel() {
        String label = values.getAsString(Phone.LABEL);
        return Phone.getTypeLabel(Resources.getSystem(), getType(), label == null ? "" : label);
    }

    public boolean hasDataId() {
        return values.containsKey(Data._ID) && values.get(Data._ID) != null;
    }

    public long getDataId() {
        return values.getAsLong(Data._ID);
    }

    /**
     * The contact's default number (its primary flag).
     */
    public boolean isDefault() {
        Integer primary = values.getAsInteger(Data.IS_PRIMARY);
        return primary != null && primary != 0;
    }

    /**
     * A number that is not stored yet, e.g. one passed in to be saved to the contact: the editor inserts it.
     */
    public boolean isPrimary() {
        return added;
    }

    /**
     * Marks a number that is not stored yet, e.g. one passed in to be saved to the contact.
     */
    public void setAdded(boolean added) {
        this.added = added;
    }
}
