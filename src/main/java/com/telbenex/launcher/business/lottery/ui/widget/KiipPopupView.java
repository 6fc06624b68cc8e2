/*
 * Popup view that only defers clicks to BasePopupView's handling.
 */
package com.telbenex.launcher.business.lottery.ui.widget;

import android.view.View;

public class KiipPopupView extends BasePopupView {


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
