package com.telbenex.launcher.customitem;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ThemeResolver;
import com.telbenex.launcher.push.notification.PushAppUtils;

/**
 * Takes the place of com.drarivik.kbatterydoctor_en's app icon (BaseShortcutInfo.filterAppInfos): opens the app, or its
 * store page once it is gone.
 */
public class BatteryShortcutInfo extends BaseShortcutInfo {

    protected BatteryShortcutInfo() {
        targetPackage = "com.drarivik.kbatterydoctor_en";
    }

    @Override
    public GLView createView(Context context, ThemeResolver resolver, GLViewGroup parent) {
        return inflateView(context, resolver, parent, this);
    }

    @Override
    public void launch(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(targetPackage);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            PushAppUtils.openMarketLink(context, "market://details?id=" + targetPackage);
        }
    }

    @Override
    protected Drawable loadDrawable(Context context, ThemeResolver resolver) {
        try {
            return context.getPackageManager().getApplicationIcon(targetPackage);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    protected String loadTitle(Context context) {
        return context.getString(R.string.shortcut_battery);
    }

    @Override
    public String getTitle() {
        return "com.drarivik.kbatterydoctor_en";
    }

    @Override
    public String getClassName() {
        return "com.telbenex.launcher.customitem.BatteryShortcutInfo";
    }
}
