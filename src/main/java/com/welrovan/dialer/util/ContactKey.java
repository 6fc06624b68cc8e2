package com.welrovan.dialer.util;

import android.text.TextUtils;

/**
 * A number together with the country it was looked up in; the key of the contact info cache.
 */
public final class ContactKey {
    public final String number;
    public final String countryIso;

    public ContactKey(String number, String countryIso) {
        this.number = number;
        this.countryIso = countryIso;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContactKey)) {
            return false;
        }
        ContactKey other = (ContactKey) o;
        return TextUtils.equals(number, other.number) && TextUtils.equals(countryIso, other.countryIso);
    }

    @Override
    public int hashCode() {
        return (number == null ? 0 : number.hashCode()) * 31
                + (countryIso == null ? 0 : countryIso.hashCode());
    }
}
