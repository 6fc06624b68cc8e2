package com.welrovan.dialer.list.item;

import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * A number row of the contact editor. state: 0 unchanged, 1 update, 2 insert, 3 delete.
 */
public class PhoneItem {
    public String number;
    public String originalNumber;
    public int type = Phone.TYPE_MOBILE;
    public int originalType = Phone.TYPE_MOBILE;
    public String label;
    public long dataId;
    public int state;
}
