/*
 * Process-wide singleton that caches whether the wizard is done, as reported by
 * WizardHelper.isWizardDone. It also records a regression when a refresh sees that value go from
 * true to false. checkDone refreshes on the calling thread and checkAsync on a ThreadManager
 * queue, and the regressed flag stays set until setRegressed clears it.
 */
package com.telbenex.launcher.appstate;

import android.content.Context;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.wizard.WizardHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class LauncherWizardState {
    private static LauncherWizardState instance;
    /**
     * Atomic and volatile because checkAsync writes these from a ThreadManager queue while other
     * threads read them.
     */
    private AtomicBoolean done = new AtomicBoolean(false);
    private volatile boolean regressed;

    private LauncherWizardState() {
    }

    public static synchronized LauncherWizardState getInstance() {
        if (instance == null) {
            instance = new LauncherWizardState();
        }
        return instance;
    }

    public boolean isDone() {
        return done.get();
    }

    private void refreshState(Context context) {
        boolean newValue = WizardHelper.isWizardDone(context);
        // getAndSet returns the previous value, so regressed is set only on a true-to-false
        // change. A false-to-true change or an unchanged value leaves it as it was.
        if (done.getAndSet(newValue) && !newValue) {
            regressed = true;
        }
    }

    /**
     * The refresh runs on queue 6, and the callback, if given, is posted to queue 0 only after it,
     * so the callback sees the updated isDone and hasRegressed.
     */
    public void checkAsync(final Context context, final Runnable callback) {
        ThreadManager.currentlyOn(0);
        ThreadManager.post(6, new Runnable() {
            public void run() {
                LauncherWizardState.this.refreshState(context);
                if (callback != null) {
                    ThreadManager.post(0, callback);
                }
            }
        });
    }

    public boolean checkDone(Context context) {
        refreshState(context);
        return done.get();
    }

    public boolean hasRegressed() {
        return regressed;
    }

    public void setRegressed(boolean regressed) {
        this.regressed = regressed;
    }
}
