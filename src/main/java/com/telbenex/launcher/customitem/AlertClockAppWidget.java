/*
 * A clock widget item that picks its view from the layout type, the 3D upgrade settings and the
 * theme state. It keeps that view so its updates can be stopped on detach, and it saves its
 * runtime class name in the stored intent.
 */
package com.telbenex.launcher.customitem;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.LayoutInflater;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.LauncherObject3dWidgetHostView;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ThemeResolver;
import com.telbenex.launcher.customitem.object3d.alertclock.AlertClockHostView;
import com.telbenex.launcher.customitem.view.ClockBaseView;
import com.telbenex.launcher.theme.lib.utils.RefectionWidgetHostView;
import com.telbenex.theme.ThemeManager;

/**
 * Clock widget with a default span of 4x1 (the top row) and a minimum width of one cell.
 */
public class AlertClockAppWidget extends Object3dWidgetInfo {
    public static String className = "com.telbenex.launcher.customitem.AlertClockAppWidget";
    private GLView createdView;

    public AlertClockAppWidget() {
        this(0, null);
    }


    public AlertClockAppWidget(int appWidgetId, ComponentName providerName) {
        super(appWidgetId, providerName);
        // Starts at 4; createHostView returns the plain clock layout only when layoutType is 3.
        layoutType = 4;
        spanX = 4;
        spanY = 1;
        minSpanX = 1;
    }

    @Override
    public GLView createView(Context context, ThemeResolver resolver) {
        super.createView(context, resolver);
        // The new view is tagged with this item and gets sound effects unless the theme manager
        // disables them; hostView is set only when the view is a LauncherObject3dWidgetHostView
        // and otherwise keeps whatever value it had.
        createdView = createHostView(context);
        createdView.setTag(this);
        createdView.setSoundEffectsEnabled(!ThemeManager.getInstance().isSoundEffectDisabled());

        if (createdView instanceof LauncherObject3dWidgetHostView) {
            hostView = (LauncherObject3dWidgetHostView) createdView;
        }

        return createdView;
    }

    public GLView createHostView(Context context) {
        // Checks run in a fixed order and the first match wins: layout type 3, then the 3D upgrade
        // flags, then the widget theme; for example, widget themes enabled while the theme name is
        // SYSTEM falls through to the upgrade layout at the end.
        if (layoutType == 3) {
            return LayoutInflater.from(context).inflate(R.layout.clock_view, null);
        }

        // True for the new 3D upgrade, or for the older 3D upgrade when the 3D model is not in
        // use.
        if (UpgradeSettings.getInstance().isUpgradeTo3dNew()
            || (UpgradeSettings.getInstance().isUpgradeTo3d()
            && !UpgradeSettings.getInstance().is3dModel())) {// 3d 升级版
            return LayoutInflater.from(context).inflate(R.layout.clock_upgrade_view, null);
        }

        if (ThemeManager.getInstance().isWidgetThemeEnabled() && isThemeReady()) {
            if (ThemeManager.getInstance().isRefectionEnabled()) {
                return new RefectionWidgetHostView(context, this);
            }

            return new AlertClockHostView(context, this);
        }

        return LayoutInflater.from(context).inflate(R.layout.clock_upgrade_view, null);
    }

    @Override
    public void onAttach() {
        super.onAttach();
    }

    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public void loadTitle(Context context) {
    }

    @Override
    public void onRelease2() {
        super.onRelease2();
        // With the view cleared, a later onDetach finds nothing to stop.
        createdView = null;
    }

    @Override
    public void onRelease() {
    }

    @Override
    public int getType() {
        return R.drawable.weather;
    }

    @Override
    public String getPackageName() {
        return "cm weather";
    }

    @Override
    public void fillContentValues(ContentValues values) {
        super.fillContentValues(values);
        Intent i = new Intent();
        // getClass gives the runtime class, so a subclass stores its own name rather than this
        // one.
        i.putExtra("custome_class_name", getClass().getName());
        values.put("intent", i.toUri(0));
    }

    @Override
    public void onDetach() {
        // Only the two view types that have stopUpdates are stopped; any other view, such as a
        // RefectionWidgetHostView, is left as is.
        if (createdView != null) {
            if (createdView instanceof ClockBaseView) {
                ((ClockBaseView) createdView).stopUpdates();
            } else if (createdView instanceof AlertClockHostView) {
                ((AlertClockHostView) createdView).stopUpdates();
            }
        }
    }

    /**
     * 是否主题环境
     */
    private boolean isThemeReady() {
        String name = ThemeManager.getInstance().getThemeName();
        // A null theme name and the name SYSTEM both count as no theme; any other name counts as a
        // theme.
        return name != null && !"SYSTEM".equals(name);
    }
}
