package com.telbenex.launcher.business.checker;

import com.telbenex.business.sdk.utils.EventDispatcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.procheck.ProLauncherChecker;

/**
 * Subscribes the launcher to the business SDK's events: when the network comes back (event 3)
 * and the Pro-launcher check has no answer yet, the check is asked again.
 */
public class CheckerEventSubscriber implements EventDispatcher.EventListener {
    private static final CheckerEventSubscriber instance = new CheckerEventSubscriber();

    public static CheckerEventSubscriber getInstance() {
        return instance;
    }

    private CheckerEventSubscriber() {
    }

    @Override
    public void onEvent(int eventId, Object arg1, Object arg2) {
        if (eventId == 3 && Boolean.TRUE.equals(arg1) && !ProLauncherChecker.getInstance().isChecked()) {
            ProLauncherChecker.getInstance().bind(LauncherApplication.getAppContext(), false);
        }
    }
}
