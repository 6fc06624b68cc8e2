/*
 * A shortcut item with the fixed id 101 that, when launched, asks the launcher to show the app
 * list at its view's screen position; it reports itself as not visible.
 */
package com.telbenex.launcher.customitem;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ThemeResolver;

public class AllAppsShortcutInfo extends BaseShortcutInfo {

    public AllAppsShortcutInfo() {
        itemType = ITEM_TYPE_APPLICATION;
        id = 101;
    }

    @Override
    public GLView createView(Context context, ThemeResolver resolver, GLViewGroup parent) {
        return inflateView(context, resolver, parent, this);
    }

    @Override
    public void launch(Context context) {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        // With no launcher held, launching does nothing.
        if (launcher == null) {
            return;
        }

        // getLocationOnScreen fills the array with the view's x and y on screen.
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        launcher.showAppsAt(position);
    }

    @Override
    protected Drawable loadDrawable(Context context, ThemeResolver resolver) {
        // Without a resolver, no icon is loaded.
        if (resolver == null) {
            return null;
        }
        return resolver.getDrawable(context.getResources(), R.drawable.widget_all_apps);
    }

    @Override
    protected String loadTitle(Context context) {
        return context.getString(R.string.all_apps);
    }

    /**
     * getTitle returns a fixed English name, while loadTitle gives the localized label from
     * resources.
     */
    @Override
    public String getTitle() {
        return "all apps";
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public String getClassName() {
        return AllAppsShortcutInfo.class.getName();
    }
}
