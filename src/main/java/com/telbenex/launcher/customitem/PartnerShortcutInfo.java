package com.telbenex.launcher.customitem;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.telbenex.launcher.ThemeResolver;
import com.telbenex.launcher.push.notification.PushAppUtils;

/**
 * Takes the place of a partner app's icon (BaseShortcutInfo.filterAppInfos): opens the app, or its store page once it
 * is gone.
 */
abstract class PartnerShortcutInfo extends BaseShortcutInfo {
    private final String partnerPackage;
    private final int titleId;

    protected PartnerShortcutInfo(String partnerPackage, int titleId) {
        this.partnerPackage = partnerPackage;
        this.titleId = titleId;
        targetPackage = partnerPackage;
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
        return context.getString(titleId);
    }

    @Override
    public String getTitle() {
        return partnerPackage;
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }
}
