/*
 * Content provider that serves the CrossProcessPrefs singleton as its configuration, and whose
 * getProviderVersion returns 10.
 */
package com.telbenex.basesdk.sp.impl.cross.commonpre;

import com.alterel.configmanager.IServiceConfig;
import com.telbenex.basesdk.sp.impl.cross.contentprovider.base.BaseContentProvider;

public class CMLauncherPrefProvider extends BaseContentProvider {
    @Override
    public IServiceConfig getServiceConfig() {
        return CrossProcessPrefs.getInstance();
    }

    @Override
    public int getProviderVersion() {
        return 10;
    }
}
