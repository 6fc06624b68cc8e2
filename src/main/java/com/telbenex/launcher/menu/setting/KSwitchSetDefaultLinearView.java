package com.telbenex.launcher.menu.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "default launcher" switch row. A tap does not flip the switch itself: the listener decides
 * (wizard or unset dialog) and the screen sets the state from what the system reports.
 */
public class KSwitchSetDefaultLinearView extends KSwitchLinearView {

    public interface OnDefaultSwitchChangeListener {
        void onDefaultSwitchChanged(KLinearView view, boolean[] states);
    }

    private OnDefaultSwitchChangeListener defaultListener;
    private View separatorView;

    public KSwitchSetDefaultLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A listener that also handles the default switch gets the taps. */
    @Override
    public void setOnKViewChangeListener(OnSwitchChangeListener listener) {
        super.setOnKViewChangeListener(listener);
        if (listener instanceof OnDefaultSwitchChangeListener) {
            defaultListener = (OnDefaultSwitchChangeListener) listener;
        }
    }

    public void setSeparatorView(View separator) {
        separatorView = separator;
    }

    @Override
    public void onClick(View v) {
        if (defaultListener != null) {
            defaultListener.onDefaultSwitchChanged(this, null);
        }
    }

    /** The separator follows the row's visibility. */
    public void refresh() {
        if (separatorView != null) {
            separatorView.setVisibility(getVisibility());
        }
    }
}
