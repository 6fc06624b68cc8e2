/*
 * Supplies the switch rows for the new-folder settings page, building them lazily on the first
 * getItems call. labelIds and settingTypes are parallel arrays: entry i of each describes one
 * switch. In ad-free mode the auto-search and more-app switches are left out.
 */
package com.telbenex.launcher.menu.setting.provider;

import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.item.SettingItem;
import com.telbenex.launcher.menu.setting.item.SwitchSettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * setting->新建文件夹
 *
 */
public class NewFolderSettingDataProvider implements ISubSettingProvider {
    private List<SettingItem> items = new ArrayList<SettingItem>();

    /**
     * Each label here is paired with the setting type at the same index in settingTypes, so the
     * two arrays must stay the same length and order.
     */
    private int[] labelIds = new int[] {
            R.string.setting_Intelligent_classification,
            R.string.setting_show_auto_search,
            R.string.setting_show_more_app
    };
    private int[] settingTypes = new int[] {
            7,
            11,
            12
    };

    private void buildItems() {
        // The flag holds the ad-free mode state. When it is true, the loop below keeps only the
        // first entry, the classification label with type 7, and builds one row instead of three.
        boolean showAdEntry = AdSettings.getInstance().isAdFreeMode();
        int length = labelIds.length;
        for (int i = 0; i < length; i++) {
            if (showAdEntry && (labelIds[i] == R.string.setting_show_auto_search
                    || labelIds[i] == R.string.setting_show_more_app)) {
                continue;
            }
            SwitchSettingItem item = new SwitchSettingItem(labelIds[i], settingTypes[i]);
            items.add(item);
        }
    }

    @Override
    public List<SettingItem> getItems() {
        // The rows are built once, and later calls reuse the cached list.
        if (items == null || items.size() == 0) {
            buildItems();
        }
        return items;
    }

    @Override
    public int getTitleRes() {
        return R.string.setting_new_folder;
    }
}
