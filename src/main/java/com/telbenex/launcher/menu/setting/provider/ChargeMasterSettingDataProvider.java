/*
 * Supplies the item list for the charge-master settings page, building it lazily the first time
 * getItems is called. Each entry is first recorded as a SettingItemInfo in itemInfos and then
 * converted into a concrete row: item type 1 becomes a switch, and any other type becomes an
 * action item.
 */
package com.telbenex.launcher.menu.setting.provider;

import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.item.SettingActionCallback;
import com.telbenex.launcher.menu.setting.item.SettingItem;
import com.telbenex.launcher.menu.setting.item.SwitchSettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置／充电管家
 *
 */
public class ChargeMasterSettingDataProvider implements ISubSettingProvider {
    /**
     * Cached rows that getItems returns. They are filled by buildItems only while this list is
     * empty.
     */
    private List<SettingItem> items = new ArrayList<SettingItem>();
    /**
     * Row descriptions that buildItems turns into items, one item per entry, in the same order.
     */
    private List<SettingItem.SettingItemInfo>  itemInfos = new ArrayList<SettingItem.SettingItemInfo>();

    private void addCmLockerItem() {
        itemInfos.add(new SettingItem.SettingItemInfo(
                R.string.setting_show_cm_locker_new, 10,
                1));
    }

    private void buildItems() {
        addCmLockerItem();
        for (int i = 0; i < itemInfos.size(); i++) {
            SettingItem.SettingItemInfo info = itemInfos.get(i);
            // Item type 1 selects a toggle row. Every other type is built as an action row with
            // the same title and setting type.
            if (info.itemType == 1) {
                SwitchSettingItem item = new SwitchSettingItem(info.titleRes, info.settingType);
                items.add(item);
            } else {
                SettingActionCallback item = new SettingActionCallback(info.titleRes, info.settingType);
                items.add(item);
            }
        }
    }

    @Override
    public List<SettingItem> getItems() {
        // The list is built only while it is empty, so later calls return the same list object and
        // its rows.
        if (items == null || items.size() == 0) {
            buildItems();
        }
        return items;
    }

    @Override
    public int getTitleRes() {
        return R.string.charge_master_setting;
    }
}
