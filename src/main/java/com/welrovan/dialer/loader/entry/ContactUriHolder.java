/*
 * Wraps one Uri, set at construction and kept in a public mutable field.
 */
package com.welrovan.dialer.loader.entry;

import android.net.Uri;

public class ContactUriHolder {

    public Uri uri;

    public ContactUriHolder(Uri uri) {
        this.uri = uri;
    }
}
