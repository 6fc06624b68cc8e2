/*
 * A named, typed bucket of ContactItem objects; ContactCleanLoader sets type 1, 2 or 4 and fills
 * the bucket with addMembers.
 */
package com.welrovan.dialer.loader.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactGroup implements Serializable {

    public String title;

    private ArrayList<ContactItem> members = new ArrayList<ContactItem>();
    public int type;

    /**
     * Returns the live list, so a caller's edits change the group.
     */
    public List<ContactItem> getMembers() {
        return members;
    }

    public int getMemberCount() {
        return members.size();
    }

    public void addMembers(ArrayList<ContactItem> members) {
        // Appends to the existing members; a null argument throws NullPointerException.
        this.members.addAll(members);
    }
}
