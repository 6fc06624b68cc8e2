package com.telbenex.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * A home-screen icon that starts an activity: an installed app (item type 0) or a shortcut (1).
 */
public class ShortcutInfo extends ItemInfo {
    /** The intent started when the icon is tapped. */
    public Intent intent;

    /** The resource of a shortcut's icon, when the icon comes from another package. */
    public Intent.ShortcutIconResource iconResource = new Intent.ShortcutIconResource();

    /** Set when the icon is a generic one because the app's own could not be had. */
    public boolean usingFallbackIcon;

    private Bitmap iconBitmap;

    public ShortcutInfo() {
        itemType = ITEM_TYPE_SHORTCUT;
    }

    public ShortcutInfo(ShortcutInfo info) {
        super(info);
        intent = info.intent == null ? null : new Intent(info.intent);
        iconResource = info.iconResource;
        iconBitmap = info.iconBitmap;
    }

    /** An app's entry: started by its launcher intent. */
    public ShortcutInfo(ComponentName component, CharSequence label) {
        itemType = ITEM_TYPE_APPLICATION;
        title = label;
        intent = makeLaunchIntent(component);
    }

    public static Intent makeLaunchIntent(ComponentName component) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(component);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public ComponentName getComponentName() {
        return intent == null ? null : intent.getComponent();
    }

    public String getPackageName() {
        if (intent == null) {
            return null;
        }
        if (intent.getComponent() != null) {
            return intent.getComponent().getPackageName();
        }
        return intent.getPackage();
    }

    public void setIcon(Bitmap bitmap) {
        iconBitmap = bitmap;
    }

    public void setIconBitmap(Bitmap bitmap) {
        iconBitmap = bitmap;
    }

    /** The icon as the theme draws it; loaded from the resolver the first time. */
    public Bitmap getIcon(ThemeResolver resolver) {
        if (iconBitmap == null && resolver != null) {
            updateIcon(resolver);
        }
        return iconBitmap;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void updateIcon(ThemeResolver resolver) {
        if (resolver == null || intent == null) {
            return;
        }
        Bitmap bitmap = resolver.getIcon(intent);
        usingFallbackIcon = resolver.isDefaultIcon(bitmap);
        iconBitmap = bitmap;
    }

    @Override
    public void fillContentValues(ContentValues values) {
        super.fillContentValues(values);
        values.put("title", title == null ? null : title.toString());
        values.put("intent", intent == null ? null : intent.toUri(0));
        if (itemType == ITEM_TYPE_SHORTCUT && iconBitmap != null && iconResource.packageName == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            values.put("icon", out.toByteArray());
        }
        if (iconResource.packageName != null) {
            values.put("iconPackage", iconResource.packageName);
            values.put("iconResource", iconResource.resourceName);
        }
    }

    @Override
    public String toString() {
        return "ShortcutInfo(title=" + title + " intent=" + intent + " id=" + id + " type=" + itemType
                + " container=" + container + " screen=" + screenId + " cellX=" + cellX + " cellY=" + cellY + ")";
    }
}
