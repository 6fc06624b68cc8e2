package com.telbenex.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * The launcher's icon cache: the icon of each app's activity, made once at the icon size and kept until the icons
 * are refreshed (icon size or theme changed). Apps without an icon of their own get the system's default one.
 */
public class ThemeResolver {
    private final Context context;
    private final PackageManager packageManager;
    private final HashMap<ComponentName, Bitmap> cache = new HashMap<ComponentName, Bitmap>();
    private Bitmap defaultIcon;

    public ThemeResolver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.packageManager = this.context.getPackageManager();
    }

    /** The icon of the activity the intent starts, or the default icon when none resolves. */
    public Bitmap getIcon(Intent intent) {
        if (intent == null) {
            return getDefaultIcon();
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = packageManager.resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                return getDefaultIcon();
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return getIconForComponent(component);
    }

    public synchronized Bitmap getIconForComponent(ComponentName component) {
        if (component == null) {
            return getDefaultIcon();
        }
        Bitmap icon = cache.get(component);
        if (icon == null) {
            Drawable drawable = null;
            try {
                drawable = packageManager.getActivityIcon(component);
            } catch (PackageManager.NameNotFoundException e) {
                drawable = null;
            }
            icon = drawable == null ? getDefaultIcon() : IconUtils.createIconBitmap(drawable, context);
            if (icon == null) {
                icon = getDefaultIcon();
            }
            cache.put(component, icon);
        }
        return icon;
    }

    public Drawable getDrawable(Resources resources, int id) {
        return resources.getDrawable(id);
    }

    public synchronized Bitmap getDefaultIcon() {
        if (defaultIcon == null) {
            defaultIcon = IconUtils.createIconBitmap(packageManager.getDefaultActivityIcon(), context);
        }
        return defaultIcon;
    }

    public boolean isDefaultIcon(Bitmap icon) {
        return icon != null && icon == defaultIcon;
    }

    public synchronized void remove(ComponentName component) {
        cache.remove(component);
    }

    /** Drops every icon, so the next request makes it again (new size or theme). */
    public synchronized void flush() {
        cache.clear();
        defaultIcon = null;
    }
}
