/*
 * Hands BaseContentProvider the NcManagerConfig singleton as its backing config and reports
 * provider version 3.
 */
package com.telbenex.basesdk.sp.impl.cross.ncmanager_launcher;

import android.net.Uri;

import com.alterel.configmanager.IServiceConfig;
import com.telbenex.basesdk.sp.impl.cross.contentprovider.base.BaseContentProvider;

public class NCManagerSettingPrefProvider extends BaseContentProvider {
    private static final Uri CONTENT_URI;
    private static final int uriPrefixLength;
    static {
        String baseStr = "content://com.telbenex.provider.cmlauncherncmanager.config";
        CONTENT_URI = Uri.parse(baseStr);
        uriPrefixLength = CONTENT_URI.toString().length() + 1;
    }

    @Override
    public IServiceConfig getServiceConfig() {
        return NcManagerConfig.getInstance();
    }

    @Override
    public int getProviderVersion() {
        return 3;
    }
}
