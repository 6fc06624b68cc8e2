package com.telbenex.launcher.business.lottery.ui.widget;

import android.view.View;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.business.lottery.listener.PopupActionListener;

/**
 * The base of the lottery's prize popups: its close button closes the popup, its spin button closes it
 * to spin again.
 */
public class BasePopupView implements View.OnClickListener {
    protected int defaultCoverRes = R.drawable.lottery_theme_default_cover;
    private PopupActionListener actionListener;

    public void setActionListener(PopupActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /** A layout is built anew unless a popup built it before (each marks its layout with itself as the tag). */
    protected boolean needsInflate(View layout, Class<? extends BasePopupView> kind) {
        return layout.getTag() != layout;
    }

    protected void reportAction(String action) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_lottery_popup", "action", action);
    }

    /**
     * Reports "1" for close and "2" for spin again.
     */
    @Override
    public void onClick(View v) {
        if (actionListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.close) {
            reportAction("1");
            actionListener.onClose();
        } else if (id == R.id.spin_next) {
            reportAction("2");
            actionListener.onContinue();
        }
    }
}
