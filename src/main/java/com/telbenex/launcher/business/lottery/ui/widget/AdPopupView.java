/*
 * Sponsor-gift popup that hands MessagePopupView the gift description string. The text is the same
 * whatever prize is passed, and button actions go to the given listener.
 */
package com.telbenex.launcher.business.lottery.ui.widget;

import android.content.Context;
import android.view.View;

import com.telbenex.launcher.R;
import com.telbenex.launcher.business.lottery.listener.PopupActionListener;
import com.telbenex.launcher.business.lottery.model.Prize;

/**
 * Popup for a sponsor's gift.
 */
public class AdPopupView extends MessagePopupView {

    public AdPopupView(Context context) {
        super(context);
    }

    public View inflateView(View layout, Prize contentData, PopupActionListener actionListener) {
        return inflateView(layout, R.string.lottery_gift_desc, actionListener);
    }
}
