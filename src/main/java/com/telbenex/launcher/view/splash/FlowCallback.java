package com.telbenex.launcher.view.splash;

/**
 * Told by the splash's policy flow when the user confirms the policy in its second ("consent again") dialog.
 */
public interface FlowCallback {
    void onPolicyConfirmed();
}
