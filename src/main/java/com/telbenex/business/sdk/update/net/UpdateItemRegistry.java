/*
 * Keeps update items in the order they were added and finds them by item type.
 */
package com.telbenex.business.sdk.update.net;

import java.util.ArrayList;
import java.util.List;

public class UpdateItemRegistry {
    private List<UpdateItem> items;

    public UpdateItemRegistry() {
        items = new ArrayList<UpdateItem>();
    }

    public void addItem(UpdateItem item) {
        items.add(item);
    }

    public UpdateItem findItem(int itemType) {
        for (int i = 0; i < items.size(); i++) {
            UpdateItem item = items.get(i);
            // The linear scan returns the first match, so a later item with a duplicate type is
            // never found, and an absent type gives null.
            if (item.getItemType() == itemType) {
                return item;
            }
        }
        return null;
    }

    public List<UpdateItem> getItems() {
        return items;
    }
}
