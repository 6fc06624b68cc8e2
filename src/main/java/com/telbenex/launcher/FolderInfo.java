/*
 * Holds the model of a launcher folder: its shortcuts, title, tag, open count and the ads shown in
 * it, and reports each change to registered FolderListener objects. The add and remove methods
 * change the items list first, then fire the matching per-item or batch callback, then
 * onItemsChanged. findFolder treats the first listener that is a Folder as the folder's view, and
 * removeFromWorkspace uses it to tell that view after the launcher and database removal. The class
 * also writes its title into ContentValues and orders folders by category.
 */
package com.telbenex.launcher;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alterel.ui.app.market.Ad;
import com.cmcm.catalog.core.AppEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderInfo extends ItemInfo {
    private String folderTag;

    /**
     * Wrapped with Collections.synchronizedList, so single add, remove and contains calls lock the
     * list, but a sequence such as a contains check followed by add is not one atomic step.
     */
    public List<ShortcutInfo> items = Collections.synchronizedList(new ArrayList<ShortcutInfo>());
    /**
     * Callbacks go out in index order; addListener does not check for duplicates, so a listener
     * added twice receives each callback twice.
     */
    ArrayList<FolderListener> listeners = new ArrayList<FolderListener>();

    public CharSequence displayTitle;

    // Incremented by incrementOpenCount() and reset by clearAds().
    int openCount = 0;

    boolean dirty;

    boolean expanded = false;

    /**
     * accumulatedAds collects every list passed to setAds until clearAds, while adList holds only
     * the latest one.
     */
    List<Ad> accumulatedAds = new ArrayList<Ad>();
    List<Ad> adList = new ArrayList<Ad>();

    /** The id of the tools folder this is, or null: a tools folder keeps its name. */
    public String toolboxId;

    /** The placement the folder's recommended apps are asked for. */
    private static final String RECOMMEND_POS_ID = "folder_nearby";

    public FolderInfo() {
        // displayTitle starts as a fixed string while title is not set here, so the first
        // setDisplayTitle call compares against whatever title ItemInfo holds.
        itemType = 2;
        displayTitle = "com.telbenex.launcher.fotag";
        itemFlags = 14;
    }

    public void addItem(ShortcutInfo item) {
        // insertItem fires onItemAdded only when the item was new, but onItemsChanged below fires
        // either way.
        insertItem(item);
        notifyChanged();
    }

    public void addItems(List<ShortcutInfo> items) {
        // Null or empty input returns without any callback.
        if (items == null || items.size() <= 0) {
            return;
        }
        for (ShortcutInfo item : items) {
            if (!this.items.contains(item)) {
                this.items.add(item);
            }
        }
        // Listeners get the caller's whole list, including items skipped above because they were
        // already present.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onItemsAdded(items);
        }
        notifyChanged();
    }

    /**
     * Same as addItems but without onItemsAdded; listeners still get onItemsChanged.
     */
    public void addItemsQuietly(List<ShortcutInfo> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        for (ShortcutInfo item : items) {
            if (!this.items.contains(item)) {
                this.items.add(item);
            }
        }
        notifyChanged();
    }

    private void insertItem(ShortcutInfo item) {
        // contains relies on ShortcutInfo equality, so an equal item already present is not added
        // again and no callback fires.
        if (!items.contains(item)) {
            items.add(item);
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onItemAdded(item);
            }
        }
    }

    public void removeItem(ShortcutInfo item) {
        detachItem(item);
        // onItemRemoved is sent even when the item was not in the list.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onItemRemoved(item);
        }
        notifyChanged();
    }

    public void removeItems(List<ShortcutInfo> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        // removeAll drops every occurrence of each given item.
        this.items.removeAll(items);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onItemsRemoved(items);
        }
        notifyChanged();
    }

    private void detachItem(ShortcutInfo item) {
        items.remove(item);
    }

    public void setDisplayTitle(CharSequence displayTitle) {
        // The check is against title, not displayTitle: with title "Games" a new value "Games"
        // returns with no callback, while any other value sets both fields and calls
        // onTitleChanged.
        if (TextUtils.equals(displayTitle, title)) {
            return;
        }
        title = displayTitle;
        this.displayTitle = title;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTitleChanged(title);
        }
    }

    public List<ShortcutInfo> getItems() {
        return this.items;
    }

    public List<Ad> getAdList() {
        return adList;
    }

    public List<Ad> getAccumulatedAds() {
        return accumulatedAds;
    }

    public void setAds(List<Ad> ads) {
        // Null or empty input leaves both adList and accumulatedAds as they were.
        if (ads == null || ads.isEmpty()) {
            return;
        }
        // adList keeps the caller's list object, and its elements are also appended to
        // accumulatedAds, so two calls with three ads each leave six accumulated ads.
        adList = ads;
        for (int i = 0; i < ads.size(); i++) {
            accumulatedAds.add(ads.get(i));
        }
    }

    public String getRequestPosId() {
        return RECOMMEND_POS_ID;
    }

    public String getFolderTag() {
        return folderTag;
    }

    public void setFolderTag(String folderTag) {
        this.folderTag = folderTag;
    }

    public int getOpenCount() {
        return openCount;
    }

    public void incrementOpenCount() {
        openCount++;
    }

    /**
     * adList is not cleared here; only the accumulated ads and the open count reset.
     */
    public void clearAds() {
        accumulatedAds.clear();
        openCount = 0;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void fillContentValues(ContentValues values) {
        super.fillContentValues(values);
        // Adds the title as a string under "title" on top of the values the base class writes.
        values.put("title", title.toString());
    }

    public void addListener(FolderListener listener) {
        listeners.add(listener);
    }

    void removeListener(FolderListener listener){
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    void notifyChanged() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onItemsChanged();
        }
    }

    void notifyOpened() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onOpened();
        }
    }

    public void notifyClosed() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onClosed();
        }
    }

    @Override
    void release() {
        super.release();
        // Listeners are dropped after the base release, so no later change reaches them.
        listeners.clear();
    }

    @Override
    public String toString() {
        return ("FolderInfo(id=" + this.id + " type=" + this.itemType
                + " container=" + this.container + " screen=" + screenId
                + " cellX=" + cellX + " cellY=" + cellY + " spanX=" + spanX
                + " spanY=" + spanY + " dropPos=" + dropPos
                + " title=" + (this.title == null ? "NONE" : this.title)
                + " category=" + (this.category == null ? "NONE" : this.category)
                + ")");
    }

    @Override
    public boolean equals(Object o) {
        // Two folders are equal when id, title and category all match, with null matching only
        // null; items and ads are not compared.
        if (!(o instanceof FolderInfo)) {
            return false;
        }
        FolderInfo f = (FolderInfo) o;
        return ((this.id == f.id)
                && (this.title == null ? f.title == null : this.title.equals(f.title))
                && (this.category == null ? f.category == null : this.category.equals(f.category)));
    }

    public static int compareByCategory(FolderInfo lhs, FolderInfo rhs) {
        // Categories found in AppEntry.categoryOrder sort by their position there, ahead of any
        // category not in it. Example: indexes 2 and 5 give -3, so lhs comes first; an unknown lhs
        // against a known rhs gives 1; two unknown categories compare equal.
        int lIdx = AppEntry.categoryOrder.indexOf(lhs.category);
        int rIdx = AppEntry.categoryOrder.indexOf(rhs.category);
        if (lIdx != -1 && rIdx != -1) {
            return lIdx - rIdx;
        } else if (lIdx == -1 && rIdx != -1) {
            return 1;
        } else if (lIdx != -1 && rIdx == -1) {
            return -1;
        } else {
            return 0;
        }
    }


    public static interface FolderListener {
        public void onItemsAdded(List<ShortcutInfo> shortcutInfos);

        public void onItemsRemoved(List<ShortcutInfo> shortcutInfos);

        public void onItemAdded(ShortcutInfo shortcutInfo);

        public void onItemRemoved(ShortcutInfo shortcutInfo);

        public void onItemsChanged();

        public void onOpened();

        public void onClosed();

        public void onTitleChanged(CharSequence title);
    }


    public Folder findFolder() {
        // Returns the first listener that is a Folder, or null when none is registered.
        if (listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                FolderListener l = listeners.get(i);
                if (l instanceof Folder) {
                    return (Folder) l;
                }
            }
        }
        return null;
    }

    public static boolean isEmptyFolder(Object o) {
        // False for null or any object that is not a FolderInfo.
        return (o instanceof FolderInfo) && ((FolderInfo) o).items.size() == 0;
    }

    public void replaceItems(List<ItemInfo> items) {
        // same stays false when the sizes differ or both lists are empty, so nothing is replaced;
        // it ends true only if every incoming item is already in the folder, and then the list is
        // rebuilt in the incoming order with no listener notified. Example: folder [A,B] with
        // input [B,A] becomes [B,A], while input [A,C] leaves it unchanged.
        boolean same = false;
        if (items.size()==this.items.size()){
            for (ItemInfo info :
                    items) {
                same = this.items.contains(info);
                if (!same) {
                    break;
                }
            }
        }
        if (same) {
            //如果这两个list的size相同的情况下，再判断是否两个内容都相同
            this.items.clear();
            for (ItemInfo item :
                    items) {
                this.items.add((ShortcutInfo) item);
            }
        }
    }

    public void removeFromWorkspace(Launcher launcher, ArrayList<ShortcutInfo> removedApps) {
        if(launcher == null){
            return;
        }
        // The Folder is looked up before the launcher and database removal and is told only after
        // both have run; a null launcher leaves everything as it was.
        Folder folder = findFolder();
        if (removedApps != null) {
            // Current items are appended to removedApps; a null list skips this step.
            removedApps.addAll(getItems());
        }
        launcher.removeFolder(this);
        LauncherModel.deleteFolderFromDatabase(launcher, this);
        if(folder != null){
            folder.onRemovedFromWorkspace();
        }
    }
}
