/*
 * Hands BaseContentProvider the NcSettingConfig singleton as its backing config and reports
 * provider version 10 for it.
 */
package com.telbenex.basesdk.sp.impl.cross.nc_setting_process;

import com.alterel.configmanager.IServiceConfig;
import com.telbenex.basesdk.sp.impl.cross.contentprovider.base.BaseContentProvider;

public class INCConfigSpProvider extends BaseContentProvider {
    @Override
    public IServiceConfig getServiceConfig() {
        return NcSettingConfig.getInstance();
    }

    @Override
    public int getProviderVersion() {
        return 10;
    }
}
