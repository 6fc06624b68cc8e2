/*
 * Item source that returns whatever the CustomPromotion base supplies, and otherwise one fixed
 * default item of type -1, so getItem never returns null.
 */
package com.telbenex.launcher.itemsource;

import android.content.Context;
import android.text.TextUtils;

import com.telbenex.launcher.customitem.CustomItemInfo;
import com.telbenex.launcher.customitem.ShortcutInfoSnapshot;

import java.util.List;

/**
 * 默认降级icon
 */
public class FallbackItemSource extends CustomPromotion {
    private CustomItemInfo defaultItem = new CustomItemInfo();

    public FallbackItemSource(Context context) {
        super(context);
        // 默认icon类型
        defaultItem.resType = -1;
    }

    @Override
    public void updateSnapshots(List<ShortcutInfoSnapshot> shortcutInfoSnapshots) {

    }

    @Override
    public boolean isValidItem(CustomItemInfo info) {
        // Unlike BusinessItemSource, no type is exempt here. Null info fails, and title, icon URL
        // and resource must all be non-empty.
        return info != null &&
                !TextUtils.isEmpty(info.title) && !TextUtils.isEmpty(info.iconUrl)
                && !TextUtils.isEmpty(info.resource);
    }

    @Override
    public CustomItemInfo getItem() {
        CustomItemInfo item = super.getItem();
        // defaultItem is the same instance on every call, so changes a caller makes to it persist.
        return item != null? item: defaultItem;
    }

    @Override
    public int getPromotionId() {
        return 3;
    }
}
