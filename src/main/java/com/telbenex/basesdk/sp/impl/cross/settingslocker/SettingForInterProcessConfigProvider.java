/*
 * Content provider that gives BaseContentProvider the shared InterProcessSettings instance as its
 * service config and reports provider version 10.
 */
package com.telbenex.basesdk.sp.impl.cross.settingslocker;

import com.alterel.configmanager.IServiceConfig;
import com.telbenex.basesdk.sp.impl.cross.contentprovider.base.BaseContentProvider;

public class SettingForInterProcessConfigProvider extends BaseContentProvider {

    @Override
    public IServiceConfig getServiceConfig() {
        return InterProcessSettings.getInstance();
    }

    @Override
    public int getProviderVersion() {
        return 10;
    }
}
