package com.telbenex.launcher.move;

import android.database.Cursor;

import com.telbenex.launcher.ItemInfo;

import java.util.List;

/**
 * Samsung's launchers: their items are parsed with the container code in itemType (-100 the desktop, -101 the dock,
 * else the old folder's id), the page or dock cell in container and the item's kind in appType; this puts them in
 * this launcher's places.
 */
public abstract class SamSungOriginalDesktop extends OriginalDesktopBase {

    @Override
    protected boolean place(ItemInfo item, Cursor c, ItemColumnIndices columns, List<Long> screens) {
        long code = item.itemType;
        item.itemType = item.appType;
        if (code == ItemInfo.CONTAINER_HOTSEAT || code == ItemInfo.CONTAINER_DESKTOP) {
            item.screenId = (int) item.container;
            item.container = code;
            return true;
        }
        Long folderId = containerIdMap.get(code);
        if (folderId == null) {
            return false;
        }
        item.container = folderId;
        return true;
    }
}
