package com.telbenex.launcher.business.lottery.listener;

/**
 * What a prize popup's buttons ask of the popup helper: close it, close it and spin again, or drop it at once.
 */
public interface PopupActionListener {
    void onClose();

    void onContinue();

    void onDismiss();
}
