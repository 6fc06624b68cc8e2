/*
 * Supplies the display-settings page's title and rows. The rows are built on the first getItems
 * call and kept in one list, and their order here is the page's order.
 */
package com.telbenex.launcher.menu.setting.provider;

import com.telbenex.launcher.R;
import com.telbenex.launcher.eyeprotect.EyeProtectSettingItem;
import com.telbenex.launcher.menu.setting.item.SettingActionCallback;
import com.telbenex.launcher.menu.setting.item.SettingItem;
import com.telbenex.launcher.menu.setting.item.SwitchSettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * setting->显示设置: the switches SettingItemController shows for ids 1, 2, 3, 5 and 6, the status
 * bar / push row (19), the icon-text (4) and animation (18) entries, and the eye-protection row
 * last (the eye-protection page shows only that one).
 */
public class DisplaySettingDataProvider implements ISubSettingProvider {
    private List<SettingItem> items = new ArrayList<SettingItem>();

    /**
     * Each number is the row's setting id, which getSettingId returns; the SettingActionCallback
     * rows with 4 and 18 reach the page handler when tapped.
     */
    private void buildItems() {
        items.add(new SwitchSettingItem(R.string.setting_screen_looping, 1));
        items.add(new SwitchSettingItem(R.string.setting_use_hd_icon, 2));
        items.add(new SwitchSettingItem(R.string.setting_show_app_name_on_dock, 3));
        items.add(new SwitchSettingItem(R.string.setting_3d_model, 5));
        items.add(new SwitchSettingItem(R.string.setting_theme_sound_effect, 6));
        items.add(new NotificationSwitchData(19));
        items.add(new SettingActionCallback(R.string.setting_icon_text, 4));
        items.add(new SettingActionCallback(R.string.setting_animation, 18));
        items.add(new EyeProtectSettingItem(0));
    }

    @Override
    public List<SettingItem> getItems() {
        // Builds only while the list is empty, so later calls return the same list and row
        // objects, which keep their holders and handlers.
        if (items.size() == 0) {
            buildItems();
        }
        return items;
    }

    @Override
    public int getTitleRes() {
        return R.string.setting_display_settings;
    }
}
