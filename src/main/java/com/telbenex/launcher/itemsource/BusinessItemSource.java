/*
 * Item source that first asks the CustomPromotion base for an item. When the base has none, it
 * fills a reused CustomItemInfo from BusinessItemManager's current BusinessItem, and otherwise
 * returns a fixed item of type -1. If no business item is ready, it asks the manager to load one,
 * so a later getItem call can succeed. The holder objects are created once and changed in place,
 * so each getItem result may be overwritten by the next call.
 */
package com.telbenex.launcher.itemsource;

import android.content.Context;
import android.text.TextUtils;

import com.telbenex.business.sdk.BusinessItem;
import com.telbenex.launcher.business.ads.BusinessItemManager;
import com.telbenex.launcher.customitem.CustomItemInfo;
import com.telbenex.launcher.customitem.ShortcutInfoSnapshot;

import java.util.List;

/**
 * 业务碎片数据源
 */

public class BusinessItemSource extends CustomPromotion {
	private CustomItemInfo primaryItem = new CustomItemInfo();
	private ShortcutInfoSnapshot fallbackItem = new ShortcutInfoSnapshot();
	private ShortcutInfoSnapshot sentinelItem = new ShortcutInfoSnapshot();

	public BusinessItemSource(Context context) {
		super(context);
		// Types -1 and -2 mark the default-icon and placeholder items that isValidItem accepts
		// without content checks.
		primaryItem.resType = 1000;
		fallbackItem.resType = -1;
		sentinelItem.resType = -2;
	}

	@Override
	public void updateSnapshots(List<ShortcutInfoSnapshot> data) {
	}

	@Override
	public boolean isValidItem(CustomItemInfo info) {
		if (info != null) {
			// 默认icon和占位项无需校验内容
			if (info.resType == -1 || info.resType == -2) {
				return true;
			}

			// Every other item needs a non-empty title, icon URL and resource; TextUtils.isEmpty
			// treats null and "" alike.
			return !TextUtils.isEmpty(info.title) && !TextUtils.isEmpty(info.iconUrl)
					&& !TextUtils.isEmpty(info.resource);
		}

		return false;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public CustomItemInfo getItem() {
		primaryItem.reset();
		CustomItemInfo item = super.getItem();
		if (item != null) {
			return item;
		} else {
			loadBusinessItem();
			// canDisplay becomes true only when loadBusinessItem found a BusinessItem; isDisplayed
			// marks it as handed out.
			if(primaryItem.canDisplay) {
				primaryItem.isDisplayed = true;
				return primaryItem;
			}
			return fallbackItem;
        }
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();

    }

	@Override
	public int getPromotionId() {
		return 1;
	}

	private void loadBusinessItem() {
		primaryItem.reset();
		primaryItem.canDisplay = false;

		BusinessItem item = BusinessItemManager.getInstance().getItem();
		if (item != null) {
			primaryItem.title = item.getTitle();
			primaryItem.iconUrl = item.getIconUrl();
			primaryItem.nativeAd = item;
			primaryItem.canDisplay = true;
		} else {
			// Nothing is available yet, so this call returns fallbackItem while one item is
			// requested for later calls.
			BusinessItemManager.getInstance().loadItems(1);
		}
	}
}
