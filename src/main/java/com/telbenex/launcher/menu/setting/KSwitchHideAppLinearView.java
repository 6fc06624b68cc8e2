/*
 * A settings row with a switch-styled checkbox at its end that only code can change through
 * setChecked. A click on the row leaves the box alone: it calls OnHideAppChangeListener with a
 * null result and then opens theme settings. Sound effects follow the theme setting; they are read
 * again on each attach and updated by "theme_sound_effect" notifications.
 */
package com.telbenex.launcher.menu.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.util.NotificationCenter;
import com.telbenex.theme.ThemeManager;

public class KSwitchHideAppLinearView extends KLinearView implements View.OnClickListener, NotificationCenter.NotificationListener {
	private OnHideAppChangeListener changeListener;
	private CheckBox checkBox;

    public KSwitchHideAppLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KPref);
        a.recycle();
        checkBox = new CheckBox(context);
        checkBox.setButtonDrawable(R.drawable.menu_setting_switcher);
        // Not clickable, so touches go to the row, whose onClick never changes the box.
        checkBox.setClickable(false);
        LayoutParams params = new LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin reuses the spinner arrow padding dimension to space the switch from the
        // text.
        params.setMargins(getResources().getDimensionPixelSize(R.dimen.setting_spinner_arrow_padding), 0, 0, 0);
        addView(checkBox, params);
        // The row is its own click listener, so any tap on it reaches onClick.
        this.setOnClickListener(this);
        setSoundEffectsEnabled(!UpgradeSettings.getInstance().isThemeSoundEffect(
                ThemeManager.getInstance().hasSoundEffect()));
        // Registered here, removed on detach and registered again on attach.
        NotificationCenter.getInstance().addListener(NotificationCenter.typeOne, this);
    }

    @Override
    public void onClick(View v) {
		if(changeListener != null) {
			// settingResult is always null here. Theme settings open only when a listener is set
			// and a Launcher is held.
			changeListener.onHideAppChanged(this, null);
			Launcher launcher = LauncherHolder.getInstance().getLauncher();
	        if (launcher != null) {
	            ThemeManager.getInstance().openThemeSettings(launcher);
	        }
		}
	}


	/**
	 * Holds a single listener; a new call replaces the previous one.
	 */
	public void setOnKViewChangeListener(OnHideAppChangeListener listener)
    {
        this.changeListener = listener;
    }


    public void setChecked(boolean checked)
    {
        // The checkbox is created in the constructor, so this guard only matters during
        // construction.
        if(checkBox != null)
        {
            checkBox.setChecked(checked);
        }
    }

    public interface OnHideAppChangeListener
    {
        void onHideAppChanged(KLinearView view, boolean[] settingResult);
    }

	@Override
	public void onNotify(int nid, Object sender, Object param) {
		if (nid == NotificationCenter.typeOne
				&& "theme_sound_effect".equals(String.valueOf(sender))) {
			// param is expected to be a Boolean; true turns sound effects off.
			setSoundEffectsEnabled(!((Boolean)param));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		NotificationCenter.getInstance().removeListener(NotificationCenter.typeOne, this);
		NotificationCenter.getInstance().addListener(NotificationCenter.typeOne, this);
		// Reading the setting again on attach picks up any change made while the view was detached
		// and had no listener registered.
		setSoundEffectsEnabled(!UpgradeSettings.getInstance().isThemeSoundEffect(
				ThemeManager.getInstance().hasSoundEffect()));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
    	NotificationCenter.getInstance().removeListener(NotificationCenter.typeOne, this);
	}
}
