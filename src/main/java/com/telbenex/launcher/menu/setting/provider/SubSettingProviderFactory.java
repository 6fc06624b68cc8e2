package com.telbenex.launcher.menu.setting.provider;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the provider of a sub-settings page from the page key the intent carries. An unknown
 * key gives null.
 */
public class SubSettingProviderFactory {

    private static final Map<String, Class<? extends ISubSettingProvider>> PROVIDERS =
            new HashMap<String, Class<? extends ISubSettingProvider>>();

    static {
        PROVIDERS.put("display_setting_data", DisplaySettingDataProvider.class);
        PROVIDERS.put("other_setting_data", OtherSettingDataProvider.class);
        PROVIDERS.put("newfolder_setting_data", NewFolderSettingDataProvider.class);
    }

    public static ISubSettingProvider createProvider(String key)
            throws IllegalAccessException, InstantiationException {
        Class<? extends ISubSettingProvider> cls = key == null ? null : PROVIDERS.get(key);
        return cls == null ? null : cls.newInstance();
    }
}
