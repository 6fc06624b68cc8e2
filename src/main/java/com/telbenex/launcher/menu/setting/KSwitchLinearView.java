/*
 * A settings row whose whole area toggles a switch-styled checkbox at its end. A click first asks
 * OnPreClickListener, which can veto it. Otherwise toggle() flips the box and opens theme settings
 * whenever a Launcher is held. Any real change of checked state, from a click, setChecked or
 * setEnabled(false), reaches onCheckedChanged and is passed to OnSwitchChangeListener as a
 * Boolean.
 */
package com.telbenex.launcher.menu.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.util.NotificationCenter;
import com.telbenex.theme.ThemeManager;

public class KSwitchLinearView extends KLinearView implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, NotificationCenter.NotificationListener {

    private OnSwitchChangeListener changeListener;
    private CheckBox checkBox;
    private OnPreClickListener preClickListener;

    public KSwitchLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KPref);
        a.recycle();
        checkBox = new CheckBox(context);
        checkBox.setButtonDrawable(R.drawable.menu_setting_switcher);
        // Because this view listens to the box, a programmatic setChecked that changes the state
        // is reported just like a tap.
        checkBox.setOnCheckedChangeListener(this);
        // The box ignores touches itself but mirrors the row's pressed state, so it looks pressed
        // when the row is.
        checkBox.setClickable(false);
        checkBox.setDuplicateParentStateEnabled(true);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(getResources().getDimensionPixelSize(
                R.dimen.setting_spinner_arrow_padding), 0, 0, 0);
        addView(checkBox, params);
        this.setOnClickListener(this);
        setSoundEffectsEnabled(!UpgradeSettings.getInstance().isThemeSoundEffect(
                ThemeManager.getInstance().hasSoundEffect()));
        NotificationCenter.getInstance().addListener(NotificationCenter.typeOne, this);
    }

    @Override
    public void onClick(View v) {
        // A true return from onPreClick consumes the click and leaves the box unchanged.
        if (preClickListener != null) {
            if (preClickListener.onPreClick(this)) {
                return;
            }
        }
        toggle();
    }

    /**
     * Unlike the other rows, theme settings open whether or not a change listener is set, and also
     * when toggle() is called from code.
     */
    public void toggle() {
        if (checkBox != null) {
            checkBox.setChecked(!checkBox.isChecked());
            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            if (launcher != null) {
                ThemeManager.getInstance().openThemeSettings(launcher);
            }
        }
    }

    public void setOnKViewChangeListener(OnSwitchChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * CompoundButton notifies only on an actual change, so setting an already-checked box to true
     * reports nothing.
     */
    public void setChecked(boolean checked) {
        if(checkBox != null) {
            checkBox.setChecked(checked);
        }
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(!enabled) {
            // Unchecking before disabling reaches changeListener with false if the box was
            // checked, so a listener may persist that off state. Enabling later does not restore
            // it.
            checkBox.setChecked(false);
            checkBox.setEnabled(false);
        } else {
            checkBox.setEnabled(true);
        }
    }

    public boolean isChecked() {
        if(checkBox != null) {
            return checkBox.isChecked();
        }
        // Only reached while the constructor is still running, before the box is assigned.
        return false;
    }

    public void setOnPreClickListener(OnPreClickListener listener) {
        preClickListener = listener;
    }


    public interface OnSwitchChangeListener {
        /**
         * extra is always null from this class.
         */
        void onSwitchChanged(KLinearView view, Object target, boolean[] extra);
    }

    public interface OnPreClickListener {
        boolean onPreClick(KLinearView view);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (checkBox != null) {
            // Setting the same value again is a no-op in CompoundButton, so this does not recurse.
            checkBox.setChecked(isChecked);
        }
        if (changeListener != null) {
            // isChecked is boxed to a Boolean, which listeners such as CortanaSettingActivity
            // check with instanceof.
            changeListener.onSwitchChanged(this, isChecked, null);
        }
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
        // Removal before adding means the constructor's registration is not followed by a second
        // add on attach.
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
