/*
 * Content provider that gives BaseContentProvider the SettingsPrefsConfig singleton as its service
 * config and reports provider version 10.
 */
package com.telbenex.basesdk.sp.impl.cross.settingsmodel;

import com.alterel.configmanager.IServiceConfig;
import com.telbenex.basesdk.sp.impl.cross.contentprovider.base.BaseContentProvider;

public class SettingsConfigProvider extends BaseContentProvider {

    @Override
    public IServiceConfig getServiceConfig() {
        return SettingsPrefsConfig.getInstance();
    }

    @Override
    public int getProviderVersion() {
        return 10;
    }
}
