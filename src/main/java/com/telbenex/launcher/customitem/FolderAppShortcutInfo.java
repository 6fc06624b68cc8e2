package com.telbenex.launcher.customitem;

import android.content.Intent;
import android.net.Uri;

import com.telbenex.launcher.ShortcutInfo;

/**
 * A pushed app shown in a folder (PushedAppResource): its title and icon; a tap opens its store
 * page, or its own launch when the resource gives a link.
 */
public class FolderAppShortcutInfo extends ShortcutInfo {
    private final String packageName;

    public FolderAppShortcutInfo(PushedAppResource resource) {
        packageName = resource.packageName;
        title = resource.title;
        if (resource.bitmap != null) {
            setIconBitmap(resource.bitmap);
        }
        String target = resource.resource != null && resource.resource.startsWith("http")
                ? resource.resource : "market://details?id=" + packageName;
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public String getPackageName() {
        return packageName;
    }
}
