/*
 * A singleton that plays a one-time hint on the home screen: it pushes the workspace's
 * ExtraPageScroller by half the screen height and brings it back. tryShowGuide checks launcher
 * state, stored flags, five minutes since launcher start and open popups before playShowAnimation
 * builds a four-step AnimatorSet. animatorSet is non-null from the start of that set until its end
 * or cancel listener runs, and offsetY mirrors the current push for readers. An uncancelled
 * slide-out step sets guideShown, so a later reportGuideResult sends one event. Both end and
 * cancel of the set reset the scroller; cancel also snaps the launcher to page 0 after 200 ms.
 */
package com.telbenex.launcher.newsguide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;

import com.cmcm.launcher.utils.ScreenUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.PopupManager;
import com.telbenex.launcher.Workspace;
import com.telbenex.launcher.ExtraPageScroller;
import com.telbenex.launcher.LauncherStateChecker;
import com.telbenex.launcher.cmbase.util.Clock;

/**
 * 左滑开启资讯页引导管理类
 * 
 */
public class NewsGuideManager {
    
    /**
     * Set when the set is built and cleared in its end and cancel listeners; isAnimating reads it
     * under the class lock.
     */
    private AnimatorSet animatorSet = null;
    /**
     * Positive size of the current push; slideOut is negative, so offsetY = -offset ranges from 0
     * up to half the screen height.
     */
    private int offsetY = 0;
    /**
     * Set when the slide-out step ends uncancelled and cleared by the first reportGuideResult, so
     * each showing yields at most one event.
     */
    private boolean guideShown = false;
    
    private static class InstanceHolder {
        public static NewsGuideManager INSTANCE = new NewsGuideManager();
    }
    private NewsGuideManager() { }
    
    public static NewsGuideManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    public boolean isAnimating() {
        synchronized (NewsGuideManager.class) {
            return animatorSet != null;
        }
    }
    
    /**
     * 结束引导动画
     */
    public void cancel() {
        // end() jumps the animators to their end values and fires the set's end listener, which
        // resets the scroller without the delayed page snap.
        if (animatorSet != null) {
            animatorSet.end();
        }
    }

    /**
     * 强制结束引导动画
     */
    public void forceCancel() {
        // cancel() fires the set's cancel listener, which adds the delayed snap to page 0.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * 获取动画的偏移距离
     */
    public int getOffsetY() {
        // playShowAnimation resets it to 0 each time a guide starts.
        return offsetY;
    }

    /** The guide may still come: it has not played, and the news page was never opened. */
    public boolean isEnabled() {
        return !CommonPrefs.getInstance().isNewsGuideDisabled()
                && !CommonPrefs.getInstance().hasOpenedNewsPage();
    }

    /** The launcher is in front again: the guide plays if it may (tryShowGuide). */
    public void activate() {
        tryShowGuide();
    }

    /** The user opened the news page: the guide never comes again, and one just shown is reported. */
    public void setExtraPageOpened(boolean opened) {
        // The flag is stored for either value of opened; the event is sent only if a slide-out
        // finished since the last report.
        CommonPrefs.getInstance().setExtraPageShown(opened);
        reportGuideResult(opened);
    }

    /** A touch on the part of the page the guide shows: the guide ends and the page opens. */
    public void consumeGuideSwipe() {
        Workspace workspace = LauncherHolder.getInstance().getLauncher().getWorkspace();
        ExtraPageScroller scroller = workspace.getExtraPageScroller();
        // Ending first lets the set's end listener call finishGuide(false, null) before this call
        // sends true.
        cancel();
        scroller.finishGuide(true, null);
    }

    public void tryShowGuide() {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher == null) {
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        
        // The state numbers are passed as they stand; in either state no guide starts.
        if (LauncherStateChecker.getInstance().isInAnyState(1, 2)) {
            return;
        }
        boolean onDesktop = launcher.isWorkspaceShowing();
        ExtraPageScroller extraPageScroller = workspace.getExtraPageScroller();
        if (!onDesktop || extraPageScroller == null) {
            return;
        }
        
        if (CommonPrefs.getInstance().isNewsGuideDisabled()) {
            return;
        }
        
        if (CommonPrefs.getInstance().hasOpenedNewsPage()) {
            return;
        }
        
        // No guide within five minutes (300000 ms) of Launcher.startTime.
        if (Clock.now() - Launcher.startTime < 60 * 1000 * 5) {
            return;
        }
        
        if (launcher.isBusy()) {
            return;
        }
        
        if (PopupManager.getInstance().isShowing()) {
            return;
        }
        
        playShowAnimation(extraPageScroller);
    }
    
    public void reportGuideResult(boolean open) {
        if (!guideShown) {
            return;
        }
        
        guideShown = false;
        // Event value "1" when the page was opened, "0" otherwise.
        String eventId = open ? "1" : "0";
        UserBehaviorIpcManager.getInstance().report(false, "launcher_news_guide", "event", eventId);
    }
    
    private void playShowAnimation(final ExtraPageScroller scroller) {
        synchronized (NewsGuideManager.class) {
            // Checked under the lock, so a scroller that is already guiding never gets a second
            // set.
            if (scroller.isGuiding()) {
                return;
            }
            scroller.setGuiding(true);
            
            // Negative half the screen height; e.g. 1920 px gives -960, the offset the push
            // reaches.
            final int slideOut = - ScreenUtils.getScreenHeight() * 1 / 2;
            offsetY = 0;
            // No update listener here, so these 700 ms move nothing; the listener only records the
            // outcome.
            ValueAnimator slideOutAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            slideOutAnimator.setDuration(700);
            slideOutAnimator.addListener(new Animator.AnimatorListener() {
                private boolean cancelled = false;

                @Override
                public void onAnimationStart(Animator animation) {
                    
                }
    
                // The guide is marked as played even after a cancel; cancelled stops guideShown
                // and setGuideRevealed from being set.
                @Override
                public void onAnimationEnd(Animator animation) {
                    CommonPrefs.getInstance().setNewsGuidePlayed(true);
                    if (cancelled) {
                        return;
                    }
                    guideShown = true;
                    scroller.setGuideRevealed(true);
                }
    
                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                    CommonPrefs.getInstance().setNewsGuidePlayed(true);
                }
    
                @Override
                public void onAnimationRepeat(Animator animation) {
    
                }
            });
            
            ValueAnimator pauseAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            // The bounce takes the offset from 0 to slideOut over 1800 ms; e.g. value 0.5 with
            // slideOut -960 gives offset -480 and offsetY 480.
            pauseAnimator.setInterpolator(new BounceInterpolator());
            pauseAnimator.setDuration(1800);
            pauseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    int offset = (int) (value * slideOut);
                    offsetY = -offset;
                    scroller.setScrollOffset(offset, false);
                }
            });
            
            // No listener, so the offset holds at slideOut for these 500 ms.
            ValueAnimator slideInAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            slideInAnimator.setDuration(500);
    
            // An accelerating return from slideOut to 0, so the offset ends at 0.
            ValueAnimator slideInToZeroAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            slideInToZeroAnimator.setInterpolator(new AccelerateInterpolator());
            slideInToZeroAnimator.setDuration(500);
            slideInToZeroAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    int offset = (int) (value * slideOut);
                    offsetY = - offset;
                    scroller.setScrollOffset(offset, false);
                }
            });
    
            animatorSet = new AnimatorSet();
            // The steps run strictly in sequence: slide-out, bounce, hold, return, 3500 ms in
            // total.
            animatorSet.play(slideOutAnimator).before(pauseAnimator);
            animatorSet.play(pauseAnimator).before(slideInAnimator);
            animatorSet.play(slideInAnimator).before(slideInToZeroAnimator);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
    
                }
    
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing animatorSet first makes isAnimating false before the scroller
                    // returns to 0 and is told the guide closed without opening.
                    animatorSet = null;
                    scroller.setGuiding(false);
                    scroller.scrollTo(0);
                    scroller.finishGuide(false, null);
                    // The end listener stores the current wall-clock time as the guide time.
                    CommonPrefs.getInstance().setNewsGuideTime(System.currentTimeMillis());
                }
    
                @Override
                public void onAnimationCancel(Animator animation) {
                    animatorSet = null;
                    scroller.setGuiding(false);
                    scroller.scrollTo(0);
                    scroller.finishGuide(false, null);
                    // The launcher snaps to page 0 after a 200 ms delay; the leading 0 is passed
                    // to ThreadManager as it stands.
                    ThreadManager.postDelayed(0, new Runnable() {
                        @Override
                        public void run() {
                            LauncherHolder.getInstance().getLauncher().snapToPage(0);
                        }
                    }, 200);
                }
    
                @Override
                public void onAnimationRepeat(Animator animation) {
    
                }
            });
            animatorSet.start();
        }

    }
}
