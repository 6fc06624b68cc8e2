package com.welrovan.dialer.model;

import android.text.TextUtils;

import com.welrovan.dialer.calllog.ContactInfo;

/**
 * A pending contact lookup of the call log: the number, its country and the info the call log
 * cached for it. Requests for the same number, country and cached info are equal.
 */
public final class QueryRequest {
    public final String number;
    public final String countryIso;
    public final ContactInfo callers;

    public QueryRequest(String number, String countryIso, ContactInfo callers) {
        this.number = number;
        this.countryIso = countryIso;
        this.callers = callers;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QueryRequest)) {
            return false;
        }
        QueryRequest other = (QueryRequest) obj;
        return TextUtils.equals(number, other.number)
                && TextUtils.equals(countryIso, other.countryIso)
                && (callers == null ? other.callers == null : callers.equals(other.callers));
    }

    @Override
    public int hashCode() {
        return (number == null ? 0 : number.hashCode()) * 31 + (countryIso == null ? 0 : countryIso.hashCode());
    }
}
