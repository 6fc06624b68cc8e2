package com.welrovan.dialer.view.model;

/**
 * One editable name field: the data column it is stored under, its value and its hint.
 */
public class ContactField {
    private final String key;
    private final String value;
    private final String hint;

    public ContactField(String key, String value, String hint) {
        this.key = key;
        this.value = value;
        this.hint = hint;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getHint() {
        return hint;
    }
}
