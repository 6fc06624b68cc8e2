package com.telbenex.launcher.balloon;

import android.view.Gravity;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLFrameLayout;
import com.telbenex.launcher.ItemInfo;
import com.telbenex.launcher.Launcher;

/**
 * The layer over the pages that holds the game balloon (CmBalloonView) for BalloonSwitcher: it is
 * its own host view, shown while the clock widget qualifies, and it places the balloon at the top
 * right of the clock widget. A removed balloon leaves the layer hidden.
 */
public class BalloonHostLayout extends GLFrameLayout implements BalloonHost, BalloonHost.BalloonHostView,
        CmBalloonView.BalloonRemovedListener {

    private final Launcher launcher;
    private final CmBalloonView balloon;
    /** The balloon picks its first game and frame when it is first shown. */
    private boolean refreshed;

    public BalloonHostLayout(Launcher launcher) {
        super(launcher);
        this.launcher = launcher;
        balloon = new CmBalloonView(launcher);
        balloon.setVisibility(GONE);
        balloon.setRemovedListener(this);
        addView(balloon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
        setVisibility(GONE);
    }

    @Override
    public BalloonHostView getHostView() {
        return this;
    }

    /** In the launcher, with the clock widget's page in front. */
    @Override
    public boolean isAvailable() {
        GLView widget = launcher.getWeatherWidget();
        return getParent() != null && widget != null
                && ((ItemInfo) widget.getTag()).screenId == launcher.getWorkspace().getCurrentPage();
    }

    @Override
    public void showBalloon() {
        if (!refreshed) {
            refreshed = true;
            balloon.setFlipping(false);
        }
        balloon.showBalloon();
    }

    @Override
    public void hideBalloon() {
        balloon.hideBalloon();
    }

    @Override
    public void pauseBalloon() {
        balloon.stopFlipping();
    }

    /** With animation the balloon flips to the next game, without it the next game shows at once. */
    @Override
    public void resumeBalloon(boolean animate) {
        refreshed = true;
        balloon.setFlipping(animate);
    }

    @Override
    public void setBalloonVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void onBalloonRemoved() {
        setVisibility(GONE);
    }

    /** The balloon stands on the clock widget's top edge. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        GLView widget = launcher.getWeatherWidget();
        if (widget != null) {
            int[] at = new int[2];
            int[] mine = new int[2];
            widget.getLocationInWindow(at);
            getLocationInWindow(mine);
            balloon.setTranslationY(at[1] - mine[1]);
        }
    }
}
