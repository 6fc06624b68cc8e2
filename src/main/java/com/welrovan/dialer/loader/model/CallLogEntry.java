package com.welrovan.dialer.loader.model;

/**
 * One call of the recents list, as the bulk delete screen shows it: the call, and the name and
 * photo the list row showed for it.
 */
public class CallLogEntry {
    public int id;
    public String number;
    public String countryIso;
    public long date;
    public long duration;
    public int type;
    public boolean isRead = true;
    public String formattedNumber;
    public String displayName;
    public String lookupUri;
    public String photoUri;
    public long photoId;
}
