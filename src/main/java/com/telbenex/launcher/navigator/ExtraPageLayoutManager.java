package com.telbenex.launcher.navigator;

import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;

/**
 * The gestures hint, shown once the swipe hint is dismissed while gestures are not yet in use.
 */
public class ExtraPageLayoutManager extends BaseNavigator {
    public ExtraPageLayoutManager(Launcher launcher) {
    }

    public void show() {
        showTip(R.string.navigator_gesture_hint);
    }
}
