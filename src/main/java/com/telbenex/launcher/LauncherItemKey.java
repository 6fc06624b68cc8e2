/*
 * Builds the cache key and the render input for one launcher item. The constructor classifies the
 * ItemInfo as a custom shortcut, a folder or a plain shortcut, and records the identity that
 * equals and hashCode use: a component name for shortcuts and an id for folders. Icon and title
 * are not part of that identity; they are set afterwards for the renderer to read. forceRefresh
 * takes part in equality and also selects the white label colors in IconRenderer.
 */
package com.telbenex.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.telbenex.launcher.LauncherItemCache.ItemType;
import com.telbenex.launcher.customitem.BaseShortcutInfo;
import com.telbenex.launcher.customitem.FolderAppShortcutInfo;

public class LauncherItemKey {
    public boolean forceRefresh;
    private final ItemInfo info;

    /**
     * The order of the checks matters. The itemType test runs first, so such a ShortcutInfo is a
     * custom shortcut whatever its class, and FolderAppShortcutInfo is tested before
     * BaseShortcutInfo. Anything left unmatched is a plain shortcut and must carry an intent,
     * because intent.getComponent is called on it.
     */
    private LauncherItemKey(ItemInfo info, boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        // item type 1 marks a custom shortcut
        if (info instanceof ShortcutInfo && ((ShortcutInfo) info).itemType == 1) {
            this.type = ItemType.TYPE_CUSTOM_SHORTCUT;
            this.intent = null;
            // The component name comes from the item's toString, so two such items are equal only
            // when their toString values match.
            this.componentName = new ComponentName(info.toString(), info.getClass()
                    .getSimpleName());
        } else if (info instanceof FolderAppShortcutInfo) {
            this.type = ItemType.TYPE_CUSTOM_SHORTCUT;
            this.intent = null;
            FolderAppShortcutInfo appInfo = (FolderAppShortcutInfo) info;
            this.componentName = new ComponentName(appInfo.getPackageName(), info.getClass()
                    .getSimpleName());
        } else if (info instanceof BaseShortcutInfo) {
            // This is a custom shortcut!
            this.type = ItemType.TYPE_CUSTOM_SHORTCUT;
            this.intent = null;
            // Here the component name depends only on the class, so every item of the same class
            // yields an equal key.
            this.componentName = new ComponentName(info.getClass().getPackage().getName(), info
                    .getClass().getSimpleName());
        } else if (info instanceof DefaultItemInfo || info instanceof PresetItemInfo) {
            // This is a default item!
            this.type = ItemType.TYPE_CUSTOM_SHORTCUT;
            this.intent = null;
            this.componentName = new ComponentName(info.getClass().getPackage().getName(), info
                    .getClass().getSimpleName());
        } else if (info instanceof FolderInfo) {
            this.type = ItemType.TYPE_FOLDER;
            this.intent = null;
            this.componentName = null;
            this.folderId = info.id;
        } else {
            this.type = ItemType.TYPE_SHORTCUT;
            this.intent = info.getIntent();
            this.componentName = intent.getComponent();
        }

        this.info = info;
    }

    /**
     * Java runs field initializers before the constructor body, so the constructor's assignments
     * replace these defaults. folderId stays -1 for keys that are not folders.
     */
    private ItemType type = ItemType.TYPE_UNKNOWN;
    private Intent intent = null;
    private ComponentName componentName = null;
    private long folderId = -1;
    private Drawable icon = null;
    private CharSequence title = null;

    public static LauncherItemKey ofWithFlag(ItemInfo info, boolean forceRefresh) {
        return new LauncherItemKey(info, forceRefresh);
    }

    public static LauncherItemKey of(ItemInfo info) {
        return new LauncherItemKey(info, false);
    }

    public ItemType getType() {
        return type;
    }

    public ItemInfo getInfo() {
        return info;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LauncherItemKey)) {
            return false;
        }

        final LauncherItemKey other = (LauncherItemKey) o;

        // A TYPE_UNKNOWN key equals nothing, not even itself.
        if (this.type == ItemType.TYPE_UNKNOWN || this.type != other.type) {
            return false;
        }
        
        if (forceRefresh != other.forceRefresh) {
            return false;
        }

        switch (this.type) {
            case TYPE_CUSTOM_SHORTCUT:
            case TYPE_SHORTCUT:
                // With a null component name, two keys match only when they wrap the same ItemInfo
                // instance.
                return this.componentName != null ?
                        this.componentName.equals(other.componentName) :
                        other.componentName == null && this.info == other.info;
            case TYPE_FOLDER:
                return this.folderId == other.folderId;
            default:
                return false;
        }
    }

    @Override
    public int hashCode() {
        switch (type) {
            case TYPE_CUSTOM_SHORTCUT:
            case TYPE_SHORTCUT:
                // Equal keys share a component name, so they hash alike. forceRefresh is not
                // hashed, so keys differing only in it share a hash and still compare unequal.
                return -(this.componentName == null ? 16 : this.componentName.hashCode());
            case TYPE_FOLDER:
                // Folds the 64-bit id into an int the way Long.hashCode does; id 5 gives 5.
                return (int) (this.folderId ^ (this.folderId >>> 32));
            default:
                return -1;
        }
    }

    @Override
    public String toString() {
        // A set title takes precedence; otherwise the text is the package name or the folder id.
        if (title != null) {
            return title.toString();
        }
        switch (type) {
            case TYPE_CUSTOM_SHORTCUT:
            case TYPE_SHORTCUT:
                return this.componentName == null ?
                        "Unknown1" : this.componentName.getPackageName();
            case TYPE_FOLDER:
                return String.valueOf(this.folderId);
            default:
                return "Unknown2";
        }
    }
}
