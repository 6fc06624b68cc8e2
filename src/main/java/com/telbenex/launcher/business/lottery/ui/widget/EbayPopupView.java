/*
 * Shop-coupon popup that hands MessagePopupView the shop description string. The text is the same
 * whatever prize is passed, and button actions go to the given listener.
 */
package com.telbenex.launcher.business.lottery.ui.widget;

import android.content.Context;
import android.view.View;

import com.telbenex.launcher.R;
import com.telbenex.launcher.business.lottery.listener.PopupActionListener;
import com.telbenex.launcher.business.lottery.model.Prize;

/**
 * Popup for a shop coupon prize.
 */
public class EbayPopupView extends MessagePopupView {

    public EbayPopupView(Context context) {
        super(context);
    }

    public View inflateView(View layout, Prize contentData, PopupActionListener actionListener) {
        return inflateView(layout, R.string.lottery_shop_desc, actionListener);
    }
}
