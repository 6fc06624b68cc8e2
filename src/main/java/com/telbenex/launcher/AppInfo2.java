package com.telbenex.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * An installed app's launcher activity, as the package manager lists it. It becomes a home-screen icon through
 * {@link #makeShortcut()}.
 */
public class AppInfo2 extends ItemInfo {
    public ComponentName componentName;
    public String packageName;
    public Intent intent;
    public long firstInstallTime;

    public AppInfo2(ComponentName componentName, CharSequence label) {
        this.componentName = componentName;
        this.packageName = componentName.getPackageName();
        this.title = label;
        this.intent = ShortcutInfo.makeLaunchIntent(componentName);
        this.itemType = ITEM_TYPE_APPLICATION;
    }

    public AppInfo2(ResolveInfo info, CharSequence label) {
        this(new ComponentName(info.activityInfo.packageName, info.activityInfo.name), label);
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    /** A new home-screen icon for this app, not placed yet. */
    public ShortcutInfo makeShortcut() {
        return new ShortcutInfo(componentName, title);
    }

    @Override
    public String toString() {
        return "AppInfo2(title=" + title + " component=" + componentName + ")";
    }
}
