/*
 * Serializable contact with a display name, nickname, email list and phone numbers; both lists
 * start empty. getPrimaryPhoneNumber returns the first number, or null when there is none.
 * getPhoneNumber indexes the list directly, so it throws for an out-of-range position.
 */
package com.telbenex.thirdsdk.cortana.model.contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Contact2 implements Serializable {
    public String displayName; // 可能为 null

    public List<String> emailAddresses; // 可能比较长，记得用 ellipsize

    public String nickName; // 可能为 null

    public List<PhoneNumber> phoneNumbers;

    public Contact2() {
        this.emailAddresses = new ArrayList<>();
        this.phoneNumbers = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "Contacter{" +
                "displayName='" + displayName + '\'' +
                ", emailAddresses=" + emailAddresses +
                ", nickName='" + nickName + '\'' +
                ", phoneNumbers=" + phoneNumbers +
                '}';
    }

    /**
     * A null list counts as zero numbers, which matters because the field is public and can be
     * reassigned.
     */
    public int getPhoneNumberCount() {
        return phoneNumbers == null ? 0 : phoneNumbers.size();
    }

    public PhoneNumber getPrimaryPhoneNumber() {
        if(phoneNumbers == null) {
            return null;
        }

        if(phoneNumbers.size() == 0) {
            return null;
        }

        return getPhoneNumber(0);
    }

    public PhoneNumber getPhoneNumber(int index) {
        return phoneNumbers.get(index);
    }
}
