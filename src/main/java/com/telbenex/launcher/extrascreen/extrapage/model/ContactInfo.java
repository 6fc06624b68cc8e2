/*
 * Immutable value for one favourite contact: the constructor sets the name, number and photo URI
 * once, and they are only read afterwards. None is checked, so any of them may be null.
 */
package com.telbenex.launcher.extrascreen.extrapage.model;

/**
 * A favourite contact shown on the contacts card.
 */
public class ContactInfo {
    private final String name;
    private final String number;
    private final String photoUri;

    public ContactInfo(String name, String number, String photoUri) {
        this.name = name;
        this.number = number;
        this.photoUri = photoUri;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPhotoUri() {
        return photoUri;
    }
}
