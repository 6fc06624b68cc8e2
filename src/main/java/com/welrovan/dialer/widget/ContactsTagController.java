package com.welrovan.dialer.widget;

import android.content.Context;

/**
 * Holds the listener told about contact tags of the call log rows.
 */
public class ContactsTagController {

    /**
     * Receives tag changes; the call log takes none of them.
     */
    public interface ContactsTagListener {
    }

    private final Context context;
    private ContactsTagListener listener;

    public ContactsTagController(Context context) {
        this.context = context;
    }

    public void setListener(ContactsTagListener listener) {
        this.listener = listener;
    }
}
