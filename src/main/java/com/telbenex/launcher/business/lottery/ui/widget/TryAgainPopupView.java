/*
 * Popup for a spin that won nothing; it hands MessagePopupView the try-again string. The text is
 * the same whatever prize is passed, and button actions go to the given listener.
 */
package com.telbenex.launcher.business.lottery.ui.widget;

import android.content.Context;
import android.view.View;

import com.telbenex.launcher.R;
import com.telbenex.launcher.business.lottery.listener.PopupActionListener;
import com.telbenex.launcher.business.lottery.model.Prize;

/**
 * Popup for a spin that won nothing.
 */
public class TryAgainPopupView extends MessagePopupView {

    public TryAgainPopupView(Context context) {
        super(context);
    }

    public View inflateView(View layout, Prize contentData, PopupActionListener actionListener) {
        return inflateView(layout, R.string.lottery_try_again_desc, actionListener);
    }
}
