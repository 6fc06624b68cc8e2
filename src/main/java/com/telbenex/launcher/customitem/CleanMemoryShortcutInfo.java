package com.telbenex.launcher.customitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.alterel.boost.onetap.ShortCutBoostActivity;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ThemeResolver;

/**
 * The one-tap boost item: a tap starts the boost screen. Its badge (the item's view) is hidden
 * while it is dragged and shown again when the drag is undone.
 */
public class CleanMemoryShortcutInfo extends BaseShortcutInfo {

    protected CleanMemoryShortcutInfo() {
        targetPackage = "com.test.CleanMemory";
    }

    public GLView getBadgeView() {
        return view;
    }

    @Override
    public GLView createView(Context context, ThemeResolver resolver, GLViewGroup parent) {
        return inflateView(context, resolver, parent, this);
    }

    @Override
    public void launch(Context context) {
        Intent intent = new Intent(context, ShortCutBoostActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected Drawable loadDrawable(Context context, ThemeResolver resolver) {
        return resolver == null ? null : resolver.getDrawable(context.getResources(), R.drawable.booster);
    }

    @Override
    protected String loadTitle(Context context) {
        return context.getString(R.string.shortcut_boost);
    }

    @Override
    public String getTitle() {
        return "clean memory";
    }

    @Override
    public String getClassName() {
        return "com.telbenex.launcher.customitem.CleanMemoryShortcutInfo";
    }
}
