/*
 * Gives CustomPromotion the menu slot's rules: the promotion type it is fetched under, and the
 * test a server entry must pass to become the item.
 */
package com.telbenex.launcher.itemsource;

import android.content.Context;
import android.text.TextUtils;

import com.telbenex.launcher.customitem.CustomItemInfo;
import com.telbenex.launcher.customitem.ShortcutInfoSnapshot;

import java.util.List;

/**
 * The promotion for the launcher menu's promoted item (its banner slot).
 */
public class MenuPromotion extends CustomPromotion {

    public MenuPromotion(Context context) {
        super(context);
    }

    @Override
    public void updateSnapshots(List<ShortcutInfoSnapshot> shortcutInfoSnapshots) {
    }

    @Override
    public boolean isValidItem(CustomItemInfo info) {
        // An entry needs a title, an icon URL and a resource; a key missing from the JSON arrives
        // as empty text from optString and fails here.
        return info != null && !TextUtils.isEmpty(info.title) && !TextUtils.isEmpty(info.iconUrl)
                && !TextUtils.isEmpty(info.resource);
    }

    @Override
    public int getPromotionId() {
        return 2;
    }
}
