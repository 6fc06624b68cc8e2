package com.telbenex.launcher.navigator;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;

/**
 * The hint that Cortana can be asked from the home screen; each showing is counted with its time
 * (NavigatorManager shows it at most five times, a day apart).
 */
public class CortanaHintNavigator extends BaseNavigator {
    public CortanaHintNavigator(Launcher launcher) {
    }

    public void show() {
        showTip(R.string.navigator_cortana_hint);
        CommonPrefs prefs = CommonPrefs.getInstance();
        prefs.setCortanaHintShowCount(prefs.getCortanaHintShowCount() + 1);
        prefs.setCortanaHintLastShownTime(System.currentTimeMillis());
    }
}
