package com.welrovan.dialer.list;

/**
 * Which contacts a list shows. Only the type is used: -1 shows every contact.
 */
public final class ContactListFilter {
    public static final int FILTER_TYPE_DEFAULT = -1;

    public final int filterType;

    private ContactListFilter(int filterType) {
        this.filterType = filterType;
    }

    public static ContactListFilter createFilterWithType(int filterType) {
        return new ContactListFilter(filterType);
    }
}
