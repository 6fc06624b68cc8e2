/*
 * Content provider that serves the LauncherPrefStore singleton as its config, so its requests
 * reach the launcher preferences file that the main process edits directly.
 */
package com.telbenex.basesdk.sp.impl.cross.launcherpre;

import com.alterel.configmanager.IServiceConfig;
import com.telbenex.basesdk.sp.impl.cross.contentprovider.base.BaseContentProvider;

public class TelbeNexLauncherProvider extends BaseContentProvider {

    @Override
    public IServiceConfig getServiceConfig() {
        return LauncherPrefStore.getInstance();
    }

    @Override
    public int getProviderVersion() {
        return 10;
    }
}
