/*
 * Theme info entry that also carries a list of theme item types, stored as the reference it was
 * given.
 */
package com.telbenex.launcher.theme;

import java.util.List;

public class ThemeItemList extends ThemeInfo {
    private List<ThemeData.ThemeItemType> items;

    public List<ThemeData.ThemeItemType> getItems() {
        return items;
    }

    public void setItems(List<ThemeData.ThemeItemType> items) {
        this.items = items;
    }

}
