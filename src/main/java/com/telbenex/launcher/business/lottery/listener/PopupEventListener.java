package com.telbenex.launcher.business.lottery.listener;

/**
 * Tells the lottery page what became of a prize popup.
 */
public interface PopupEventListener {
    void onShown();

    /** The popup faded out; showToBeContinued is true when the user asked to spin again. */
    void onHidden(boolean showToBeContinued);

    void onDismiss();
}
