/*
 * Activity base that exposes a helper to clear input-method references to a given activity.
 */
package com.telbenex.common.widget;

import android.app.Activity;

import com.cmcm.launcher.app.FixBackPressActivity;

public abstract class BaseInputFixActivity extends FixBackPressActivity {

    public void fixInputMethodLeak(Activity activity) {
        InputMethodLeakFixer.clearReferences(activity);
    }
}
