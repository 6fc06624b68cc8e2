package com.telbenex.launcher.theme;

import android.content.pm.ResolveInfo;

/**
 * One target of the theme share dialog: an app that takes the share (its ResolveInfo), or one of
 * the web shares (no ResolveInfo) for an app that is not installed.
 */
public class ShareItem {
    private final String packageName;
    private final ResolveInfo resolveInfo;
    private final int type;
    private final CharSequence label;

    public ShareItem(String packageName, ResolveInfo resolveInfo, int type, CharSequence label) {
        this.packageName = packageName;
        this.resolveInfo = resolveInfo;
        this.type = type;
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public int getType() {
        return type;
    }

    public CharSequence getLabel() {
        return label;
    }
}
