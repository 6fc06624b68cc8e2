/*
 * Shows three switches read from UpgradeSettings each time the screen resumes, and writes a change
 * straight back to it. Turning the password on hands over to the gesture-password screen. When
 * that screen closes, onResume reads the settings again, so the switch stays on only if a password
 * was stored.
 */
package com.telbenex.launcher.menu.setting;

import android.content.Intent;
import android.os.Bundle;

import com.cmcm.launcher.app.FixBackPressActivity;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.gesturepassword.GesturePasswordSettingActivity;

/**
 * Settings of the hidden-apps folder (its settings button): the gesture password, and whether
 * hidden apps still show in all apps and in search.
 */
public class HideAppSettingActivity extends FixBackPressActivity
        implements KSwitchLinearView.OnSwitchChangeListener, KTitle.BackListener {

    /**
     * Found in onCreate; onResume and onSwitchChanged rely on them being set.
     */
    private KSwitchLinearView passwordSwitch;
    private KSwitchLinearView allAppsSwitch;
    private KSwitchLinearView searchSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_app_setting);
        KTitle titleBar = (KTitle) findViewById(R.id.k_title);
        titleBar.setTitle(R.string.hide_app_setting_title);
        titleBar.setonBackListener(this);
        passwordSwitch = (KSwitchLinearView) findViewById(R.id.hide_app_setting_password);
        allAppsSwitch = (KSwitchLinearView) findViewById(R.id.hide_app_setting_allapps);
        searchSwitch = (KSwitchLinearView) findViewById(R.id.hide_app_setting_search);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set after the values, so showing them stores nothing.
        passwordSwitch.setOnKViewChangeListener(null);
        allAppsSwitch.setOnKViewChangeListener(null);
        searchSwitch.setOnKViewChangeListener(null);
        UpgradeSettings s = UpgradeSettings.getInstance();
        // Shown as on only when the password is enabled and a gesture path is stored; an enabled
        // flag with an empty path shows off.
        passwordSwitch.setChecked(s.isHideappEnablePassword()
                && !s.getHideappGesturePasswordPath().equals(""));
        allAppsSwitch.setChecked(s.isHideappShowInAllapps());
        searchSwitch.setChecked(s.isHideappShowInSearch());
        passwordSwitch.setOnKViewChangeListener(this);
        allAppsSwitch.setOnKViewChangeListener(this);
        searchSwitch.setOnKViewChangeListener(this);
    }

    @Override
    public void onSwitchChanged(KLinearView v, Object result, boolean[] status) {
        // The switch passes its new checked state as a Boolean.
        boolean on = (Boolean) result;
        UpgradeSettings s = UpgradeSettings.getInstance();
        if (v == passwordSwitch) {
            // Any tap on the password switch clears this flag, whichever way it turns.
            s.setFirstClickHiddenFolderSettingEnablePassword(false);
            if (on) {
                // The password is switched on once it has been drawn twice.
                startActivity(new Intent(this, GesturePasswordSettingActivity.class));
            } else {
                // Turning off clears the flag and the stored path together, the same pair onResume
                // checks.
                s.setHideappEnablePassword(false);
                s.setHideappGesturePasswordPath("");
            }
        } else if (v == allAppsSwitch) {
            s.setHideappShowInAllapps(on);
        } else if (v == searchSwitch) {
            s.setHideappShowInSearch(on);
        }
    }

    @Override
    public void onBackPressed2() {
        // The title bar's back arrow closes the screen.
        finish();
    }
}
