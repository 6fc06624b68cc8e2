/*
 * The app drawer's promotion, id 4; an item qualifies only with a title, icon URL and resource.
 */
package com.telbenex.launcher.itemsource;

import android.content.Context;
import android.text.TextUtils;

import com.telbenex.launcher.customitem.CustomItemInfo;
import com.telbenex.launcher.customitem.ShortcutInfoSnapshot;

import java.util.List;

/**
 * The promotion for the app drawer's promoted item.
 */
public class AllAppPromotion extends CustomPromotion {

    public AllAppPromotion(Context context) {
        super(context);
    }

    /**
     * Left empty: shortcut snapshots play no part in this promotion.
     */
    @Override
    public void updateSnapshots(List<ShortcutInfoSnapshot> shortcutInfoSnapshots) {
    }

    @Override
    public boolean isValidItem(CustomItemInfo info) {
        // Each of the three texts must be non-null and non-empty.
        return info != null && !TextUtils.isEmpty(info.title) && !TextUtils.isEmpty(info.iconUrl)
                && !TextUtils.isEmpty(info.resource);
    }

    @Override
    public int getPromotionId() {
        return 4;
    }
}
