/*
 * Content provider whose config is the DependsConfigStore singleton, so the requests it serves
 * reach the same default preferences file that the main process edits directly.
 */
package com.telbenex.basesdk.sp.impl.cross.dependsconfig;

import com.alterel.configmanager.IServiceConfig;
import com.telbenex.basesdk.sp.impl.cross.contentprovider.base.BaseContentProvider;

public class DependsConfigProvider extends BaseContentProvider {

    @Override
    public IServiceConfig getServiceConfig() {
        return DependsConfigStore.getInstance();
    }

    @Override
    public int getProviderVersion() {
        return 10;
    }
}
