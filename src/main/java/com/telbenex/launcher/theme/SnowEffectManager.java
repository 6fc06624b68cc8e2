/*
 * Shows a one-off, fading snow animation over a workspace container, but only for the CHRISTMAS
 * season and only while the current theme is in presetThemes. A caller hands over the container
 * with setContainer and then calls show. The SnowView and its alpha fade animator are built on
 * first use and kept in two maps keyed by the season's enum name. The view's frame callback starts
 * the fade at 9000 ms of play time, and when the fade ends the view is removed and its alpha
 * restored. lastShownTime allows at most one fresh start per minute, and onThemeChanged, hide,
 * clearViews and release tear the state down.
 */
package com.telbenex.launcher.theme;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;

import com.cmcm.gl.view.GLViewGroup;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.theme.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * SnowEffectManager controls snow effect for workspace
 */
public class SnowEffectManager {
    /**
     * Created on first getInstance call and cleared by release, so the next getInstance call
     * builds a fresh manager.
     */
    private static SnowEffectManager instance;
    /**
     * Holds one SnowView per season, keyed by SnowSeason.toString(); the animators map uses the
     * same key for that season's fade.
     */
    private HashMap<String, SnowView> snowViews = new HashMap<String, SnowView>();
    private GLViewGroup container;
    private HashMap<String, ObjectAnimator> animators = new HashMap<String, ObjectAnimator>();

    /**
     * Wall-clock time of the last start or the last animation end or cancel. A value of 0 disables
     * the throttle, so the next show can start at once.
     */
    private long lastShownTime = 0; // ms
    /**
     * Theme ids that get snow; show and onThemeChanged compare the current theme against this list
     * with equals.
     */
    public static ArrayList<String> presetThemes = new ArrayList<String>();
    /**
     * -1 means the value has not been read yet. show loads it from CommonPrefs once, and a value
     * of 1 turns snow off for the life of this manager instance.
     */
    public int seasonState = -1;
    static {
        presetThemes.add("com.telbenex.launcher.theme.t102036183");
        presetThemes.add("com.telbenex.launcher.theme.t102473453");
    }

    public enum SnowSeason {
        CHRISTMAS,
    }

    /**
     * Update workspace container for add SnowView
     */
    public void setContainer(GLViewGroup container) {
        this.container = container;
    }

    SnowEffectManager() {

    }

    public static SnowEffectManager getInstance() {
        if (instance == null) {
            instance = new SnowEffectManager();
        }
        return instance;
    }

    public void onThemeChanged(String theme) {
        // Resetting the throttle lets snow start at once the next time show runs after a theme
        // switch.
        lastShownTime = 0;

        if (snowViews == null || snowViews.size() <= 0) {
            return;
        }
        // Views survive a switch between two preset themes, and showSnow then only passes the new
        // theme to the existing view. Any other theme releases and drops all views; with no views
        // stored, nothing is done.
        if (!presetThemes.contains(theme)) {
            clearViews();
        }
    }

    public void show(SnowSeason snowSeason) {
        if (seasonState == -1) {
            seasonState = CommonPrefs.getInstance().getSnowSeasonState();
        }
        if (seasonState == 1) {
            return;
        }
        if (snowSeason != SnowSeason.CHRISTMAS) {
            return;
        }
        String theme = ThemeManager.getInstance().getCurrentTheme();
        // An empty or non-preset theme hides snow instead of showing it, so calling show after a
        // theme change also cleans up.
        if (!TextUtils.isEmpty(theme) && presetThemes.contains(theme)) {
            showSnow(snowSeason);
        } else {
            hide(snowSeason);
        }
    }

    /**
     * Builds the view and its fade on first use, then either starts a throttled fresh run or
     * resumes a paused one. It returns early when there is no container, so setContainer must be
     * called first for anything to appear.
     */
    private void showSnow(final SnowSeason snowSeason) {
        final String key = snowSeason.toString();
        if (snowViews.get(key) == null) {
            Context context = LauncherApplication.getInstance().getApplicationContext();
            SnowView applyView = null;
            switch (snowSeason) {
                case CHRISTMAS:
                    applyView = new SnowView(context, snowSeason);
                    applyView.setTheme(ThemeManager.getInstance().getCurrentTheme());
                    // The view is stored under its key before the listener and fade are set up;
                    // the callbacks below look up the view and the fade by that key.
                    snowViews.put(key, applyView);
                    applyView.setListener(new SnowView.SnowAnimationListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Both end and cancel record the time, so the one-minute throttle
                            // counts from when the snow stopped as well as from when it started.
                            lastShownTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            lastShownTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onFrame(ValueAnimator animation) {
                            // The fade is 1000 ms long, so starting it at 9000 ms of play time
                            // brings alpha to 0 at about 10000 ms, the same figure passed to
                            // initAnimator. The isRunning check keeps the fade from being
                            // restarted on every frame while it runs.
                            long currentTimeMillis = animation.getCurrentPlayTime();
                            // start fading-out animation when it's time
                            if (currentTimeMillis >= 9000 && animators.get(key) != null
                                    && !animators.get(key).isRunning()) {
                                animators.get(key).start();
                            }
                        }
                    });

                    applyView.initAnimator(10000);
                    if (snowSeason == SnowSeason.CHRISTMAS) {
                        animators.put(key, ObjectAnimator.ofFloat(applyView, "alpha", 1, 0));
                    }
                    // Only the CHRISTMAS case reaches this line, so the put above always runs
                    // before this get.
                    animators.get(key).setDuration(1000);
                    animators.get(key).addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Resets and detaches the view, then puts alpha back to 1 so the next
                            // run starts fully visible; the map entry is kept for reuse.
                            if (snowSeason == SnowSeason.CHRISTMAS) {
                                SnowView snowView = snowViews.get(key);
                                if (snowView != null) {
                                    snowView.reset();
                                    if (container != null) {
                                        container.removeView(snowView);
                                    }

                                    snowView.setAlpha(1);
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                    break;
                default:
                    return;
            }

        } else {
            String theme = ThemeManager.getInstance().getCurrentTheme();
            // An existing view is reused and only takes the current theme.
            snowViews.get(key).setTheme(theme);
        }

        if (!snowViews.get(key).hasAdvanced()) {

            if (container == null) {
                return;
            }

            // snow for christmas
            if (snowSeason == SnowSeason.CHRISTMAS) {
                long currentTimeMillis = System.currentTimeMillis();
                long milliseconds = currentTimeMillis - lastShownTime;
                // Example: last shown at 100000 and now 130000 gives 30000 ms, which is not over
                // 60000, so nothing starts. A clock set back before lastShownTime also allows a
                // start.
                boolean startSnowAnimation = (milliseconds > 60 * 1000
                        || currentTimeMillis < lastShownTime);
                if (!startSnowAnimation) {
                    return;
                }
                if (container != null) {
                    // The view is added only when detached, because the fade end and hide both
                    // remove it; the full-size layout params make it cover the container.
                    if (snowViews.get(key).getParent() == null) {
                        // The view is placed above the first child, or at 0 when the container is
                        // empty.
                        int index = 1;
                        if (container.getChildCount() <= 0) {
                            index = 0;
                        }
                        container.addView(snowViews.get(key), index,
                                new GLViewGroup.LayoutParams(GLViewGroup.LayoutParams.MATCH_PARENT, GLViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    snowViews.get(key).restart();
                }
                // Recorded at start so that a second show within a minute does not restart the
                // run.
                lastShownTime = System.currentTimeMillis();
            }
        } else {
            // Once the view reports hasAdvanced, no throttle check or re-adding takes place; a
            // paused run is only resumed.
            if (snowViews.get(key).isPaused()) {
                snowViews.get(key).resume();
            }
        }
    }

    /**
     * Resets and detaches the view, stops its fade and restores its alpha, either for one season
     * or, when snowSeason is null, for every stored key.
     */
    public void hide(SnowSeason snowSeason) {
        // Two slots fit one key, or the full key set when it has at most two entries; toArray
        // returns a larger array when it needs one.
        String[] keys = new String[2];

        if (snowSeason == null) {
            keys = snowViews.keySet().toArray(keys);
        } else {
            keys[0] = snowSeason.toString();
        }

        for (String key : keys) {
            // An empty slot ends the whole method, which is how the unused second slot is skipped.
            if (key == null) {
                return;
            }
            if (snowViews.get(key) != null && snowViews.get(key).hasProgress()) {
                snowViews.get(key).reset();
            }
            if (key.equals(SnowSeason.CHRISTMAS.toString()) && container != null) {
                if (container.indexOfChild(snowViews.get(key)) != -1) {
                    container.removeView(snowViews.get(key));
                }
            }
            if (animators.get(key) != null && animators.get(key).isRunning()) {
                animators.get(key).cancel();
            }
            // Restoring alpha after a cancelled fade keeps the view visible for its next run.
            if (snowViews.get(key) != null && snowViews.get(key).getAlpha() < 1) {
                snowViews.get(key).setAlpha(1);
            }
        }

    }

    /**
     * Releases each view and detaches it from the container before emptying the map, so showSnow
     * builds new views the next time.
     */
    private void clearViews() {
        if (snowViews != null) {
            Set<Map.Entry<String, SnowView>> set = snowViews.entrySet();
            for (Map.Entry<String, SnowView> entry : set) {
                if (entry != null && entry.getValue() != null) {
                    entry.getValue().release();
                    if (container != null) {
                        container.removeView(entry.getValue());
                    }
                }
            }
            snowViews.clear();
        }
    }

    /**
     * Tears down the singleton's views and its container reference, then drops the instance
     * itself.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.clearViews();
            instance.container = null;
            instance = null;
        }
    }
}
