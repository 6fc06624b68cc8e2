/*
 * Serializable result of a contact query, holding version, uri, query text and a list of Contact2
 * entries that starts empty.
 */
package com.telbenex.thirdsdk.cortana.model.contact;

import com.telbenex.thirdsdk.cortana.model.CortanaModel;

import java.util.ArrayList;
import java.util.List;

public class CortanaContacts extends CortanaModel {
    public String version;

    public String uri;

    public String queryText;

    public List<Contact2> contacts;

    public CortanaContacts() {
        this.contacts = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "CortanaContacts{" +
                "version='" + version + '\'' +
                ", uri='" + uri + '\'' +
                ", queryText='" + queryText + '\'' +
                ", contacts=" + contacts +
                '}';
    }

    /**
     * Sums numbers across all contacts, so two contacts with one number each count as multiple;
     * zero or one number in total gives false.
     */
    public boolean hasMultiplePhoneNumbers() {

        int sum = 0;
        for (int i = 0, size = contacts.size(); i < size; i++) {
            Contact2 contacter = contacts.get(i);
            sum += contacter.getPhoneNumberCount();
        }

        return sum > 1;
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty, so check getContactCount first.
     */
    public Contact2 getFirstContact() {
        return getContact(0);
    }

    public Contact2 getContact(int index) {
        return contacts.get(index);
    }

    public int getContactCount() {
        return contacts == null ? 0 : contacts.size();
    }
}
