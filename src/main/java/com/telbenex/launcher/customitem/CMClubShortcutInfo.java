/*
 * A shortcut that opens the theme menu and reports a click when launched. It also listens for
 * workspace page moves so it can report a display event each time paging ends on the last page.
 * createView registers the listener and unregisterListener removes it; both do nothing when no
 * launcher is held.
 */
package com.telbenex.launcher.customitem;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ThemeResolver;
import com.telbenex.launcher.menu.MenuHelper;
import com.telbenex.launcher.windchime.LauncherEventListener;

public class CMClubShortcutInfo extends BaseShortcutInfo implements LauncherEventListener.PageMoveListener {

    @Override
    public GLView createView(Context context, ThemeResolver resolver, GLViewGroup parent) {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            // Registration happens on every createView call; unregisterListener is the matching
            // removal.
            launcher.getWorkspace().addPageMoveListener(this);
        }
        return inflateView(context, resolver, parent, this);
    }

    public void unregisterListener() {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            launcher.getWorkspace().removePageMoveListener(this);
        }
    }

    @Override
    public void launch(Context context) {
        MenuHelper.openThemeMenu(context);
        String info = "1";
        UserBehaviorIpcManager.getInstance().report(false, "launcher_themely_click", "click", info);
    }

    @Override
    protected Drawable loadDrawable(Context context, ThemeResolver resolver) {
        if (resolver != null) {
            return resolver.getDrawable(context.getResources(), R.drawable.cm_club);
        }
        return null;
    }

    @Override
    public void onPageEndMoving(int screen, int count, boolean next, boolean resort,
            boolean always) {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        // With no launcher the count is 0, so only a screen of -1 would match; with five pages,
        // ending on screen 4 reports the display event.
        int pageCount = launcher != null ? launcher.getWorkspace().getPageCount() : 0;
        if (screen == pageCount - 1) {
            String info = "1";
            UserBehaviorIpcManager.getInstance().report(false, "launcher_themely_display", "display", info);
        }
    }

    @Override
    public void onPageBeginMoving(int screen, int count, boolean next, boolean resort, boolean always) {
    }

    @Override
    public String getTitle() {
        return "CM Club";
    }

    @Override
    protected String loadTitle(Context context) {
        // loadTitle returns DIY, while getTitle returns a different fixed name.
        return "DIY";
    }

    @Override
    public String getClassName() {
        return CMClubShortcutInfo.class.getName();
    }
}
