package com.telbenex.launcher;

import android.view.View;

/**
 * Slides the card page in from the left of the home screen's first page and out again. While the
 * news guide plays, the page peeks in by the guide's offset. The state: 0 hidden, 1 moving, 2 shown.
 */
public class ExtraPageScroller extends ScrollerHelper {
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_MOVING = 1;
    public static final int STATE_SHOWN = 2;

    private final Launcher launcher;
    private final Workspace workspace;
    private boolean guiding;
    private boolean guideRevealed;

    public ExtraPageScroller(Launcher launcher, View page, Workspace workspace) {
        super(page);
        this.launcher = launcher;
        this.workspace = workspace;
    }

    public int getState() {
        if (isScrolling()) {
            return STATE_MOVING;
        }
        return getPosition() < getWidth() ? STATE_SHOWN : STATE_HIDDEN;
    }

    @Override
    protected void moveTo(int x, boolean dragging) {
        super.moveTo(x, dragging);
        // The pages slide right as the card page comes in.
        workspace.setTranslationX(getWidth() - getPosition());
    }

    @Override
    protected void onScrollFinished(boolean hidden) {
        workspace.setTranslationX(0);
        workspace.setScrollingEnabled(hidden);
    }

    public boolean isGuiding() {
        return guiding;
    }

    public void setGuiding(boolean guiding) {
        this.guiding = guiding;
    }

    /** The guide has shown part of the page: a drag now goes on from there. */
    public void setGuideRevealed(boolean revealed) {
        guideRevealed = revealed;
    }

    /** The guide's peek: a negative offset shows that many pixels of the page; 0 none. */
    public void setScrollOffset(int offset, boolean animate) {
        int target = getWidth() + Math.min(0, offset);
        if (animate) {
            smoothScrollTo(target, 0, false, true, null);
        } else {
            moveTo(target, false);
        }
    }

    public void scrollTo(int offset) {
        setScrollOffset(offset, false);
    }

    /** The guide ended: the page opens (open) or goes back out. */
    public void finishGuide(boolean open, ScrollerListener listener) {
        guideRevealed = false;
        if (open) {
            startScroll(0, 0, true, true, listener);
        } else {
            smoothScrollTo(getWidth(), 0, false, true, listener);
        }
    }
}
