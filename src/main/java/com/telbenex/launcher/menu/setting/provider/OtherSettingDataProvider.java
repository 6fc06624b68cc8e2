/*
 * Supplies the rows for the "other settings" page, building them lazily on the first getItems
 * call. labelIds and settingTypes are parallel arrays of seven entries that pair a label with a
 * setting type. Type 16 becomes a PerformanceDataProvider row and every other type becomes a
 * switch. In ad-free mode the loop skips entries that match the auto-search or more-app labels or
 * have setting type 22.
 */
package com.telbenex.launcher.menu.setting.provider;

import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.item.SettingItem;
import com.telbenex.launcher.menu.setting.item.SwitchSettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * setting->其他设置
 *
 */
public class OtherSettingDataProvider implements ISubSettingProvider {
    private List<SettingItem> items = new ArrayList<SettingItem>();

    private int[] labelIds = new int[] {
            R.string.settings_extra_page,
            R.string.setting_greetings,
            R.string.phone_state_call_assistant_text,
            R.string.exit_from_app_cheetahcare_switch,
            R.string.all_apps_native_ad_switch,
            R.string.setting_other_optimize_plug,
            R.string.booster_battery_saver_reminder,
    };
    /**
     * Index i here belongs to labelIds[i], so for example type 22 goes with the all-apps native ad
     * label and type 16 with the optimize-plug label.
     */
    private int[] settingTypes = new int[] {
            9,
            15,
            20,
            21,
            22,
            16,
            17
    };

    private void buildItems() {
        boolean showAdEntry = AdSettings.getInstance().isAdFreeMode();
        int length = labelIds.length;
        for (int i = 0; i < length; i++) {
            // For example, with ad-free mode on, the entry at index 4 (type 22) is skipped and six
            // rows remain.
            if (showAdEntry && (labelIds[i] == R.string.setting_show_auto_search
                    || labelIds[i] == R.string.setting_show_more_app
                    || settingTypes[i] == 22)) {
                continue;
            }
            // Type 16 is built with its setting type alone, so its label from labelIds is not
            // passed on.
            if (settingTypes[i] == 16) {
                PerformanceDataProvider item = new PerformanceDataProvider(settingTypes[i]);
                items.add(item);
            } else {
                SwitchSettingItem item = new SwitchSettingItem(labelIds[i], settingTypes[i]);
                items.add(item);
            }
        }
    }

    @Override
    public List<SettingItem> getItems() {
        // Built once; later calls return the cached list unchanged.
        if (items == null || items.size() == 0) {
            buildItems();
        }
        return items;
    }

    @Override
    public int getTitleRes() {
        return R.string.app_setting_other_settings;
    }
}
