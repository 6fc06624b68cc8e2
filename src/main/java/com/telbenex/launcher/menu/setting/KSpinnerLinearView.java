/*
 * A settings row that shows the inherited button with a right arrow, in the style of a spinner.
 * When onClick runs with a click listener set, it notifies that listener and then opens theme
 * settings through the current Launcher. Sound effects follow the theme setting at construction
 * and then change with "theme_sound_effect" notifications.
 */
package com.telbenex.launcher.menu.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.util.NotificationCenter;
import com.telbenex.theme.ThemeManager;

public class KSpinnerLinearView extends KButtonLinearView implements View.OnClickListener,
        NotificationCenter.NotificationListener {

    /**
     * Field initializers run after the superclass constructor but before this constructor's body,
     * so both values are ready at the first use below.
     */
    private final int arrowPadding = getResources().getDimensionPixelSize(
            R.dimen.setting_spinner_arrow_padding);
    private final Drawable arrowDrawable = getResources().getDrawable(
            R.drawable.ic_setting_arrow);

    public KSpinnerLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        button.setVisibility(View.VISIBLE);
        button.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        button.setCompoundDrawablePadding(arrowPadding);
        // Sound effects are on only when isThemeSoundEffect returns false.
        setSoundEffectsEnabled(!UpgradeSettings.getInstance().isThemeSoundEffect(
                ThemeManager.getInstance().hasSoundEffect()));

        // The listener is registered here, removed on detach and registered again on attach.
        NotificationCenter.getInstance().addListener(NotificationCenter.typeOne, this);
    }

    @Override
    public void onClick(View v) {
        // Theme settings open only when a listener is set, and only if a Launcher instance is
        // currently held.
        if (clickListener != null) {
            clickListener.onItemClick(this);
            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            if (launcher != null) {
                ThemeManager.getInstance().openThemeSettings(launcher);
            }
        }
    }

    @Override
    public void onNotify(int nid, Object sender, Object param) {
        // String.valueOf turns a null sender into "null", which does not match. param is expected
        // to be a Boolean; true turns sound effects off.
        if (nid == NotificationCenter.typeOne
                && "theme_sound_effect".equals(String.valueOf(sender))) {
            setSoundEffectsEnabled(!((Boolean) param));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first means the constructor's registration is not simply followed by a second
        // add when the view attaches.
        NotificationCenter.getInstance().removeListener(
                NotificationCenter.typeOne, this);
        NotificationCenter.getInstance().addListener(NotificationCenter.typeOne, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeListener(
                NotificationCenter.typeOne, this);
    }

}
