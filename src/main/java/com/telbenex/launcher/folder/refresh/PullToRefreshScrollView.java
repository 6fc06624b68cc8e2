package com.telbenex.launcher.folder.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.gl.widget.GLScrollView;
import com.telbenex.launcher.folder.ad.callback.AdStateListener;

/**
 * A folder page's scroll view that can be pulled down from its top. A pull that shows the header
 * brings the ad card in; the header going back up takes it away.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<GLScrollView> {
    private AdStateListener adStateListener;
    private boolean adShown;

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GLScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new MyScrollView(context);
    }

    @Override
    protected boolean isReadyForPull() {
        return getRefreshableView().getScrollY() == 0;
    }

    public void setAdStateListener(AdStateListener listener) {
        adStateListener = listener;
    }

    @Override
    public void setHeaderScroll(int value) {
        super.setHeaderScroll(value);
        boolean pulled = isPulledDown();
        if (adStateListener != null && pulled != adShown) {
            adShown = pulled;
            if (pulled) {
                adStateListener.onAdShown();
            } else {
                adStateListener.onAdHidden();
            }
        }
    }
}
