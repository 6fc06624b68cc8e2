/*
 * Shows a full-screen hide-app gesture guide inside the BaseNavigator container when the
 * NavigatorHandler asks for navigation, and takes it down when the handler reports an enabled
 * change, on resume, or when the user closes it. The constructor registers a listener with the
 * handler, so showGuide runs from onNavigate. showGuide builds a fresh GestureGuideView and arms
 * pendingHide. hideGuide hides the container and calls finishGuide, which tells the launcher's
 * NavigatorManager that nothing is shown, calls startGesture on the guide view and clears
 * pendingHide.
 */
package com.telbenex.launcher.navigator;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLRelativeLayout;
import com.cmcm.gl.widget.GLTextView;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.NavigatorHandler;
import com.telbenex.launcher.NavigatorHandler.NavigatorCallback;
import com.telbenex.launcher.NavigatorHandler.NavigatorListener;
import com.telbenex.launcher.R;
import com.telbenex.launcher.view.HideappGuideGestureView;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Launcher hide apps guide wizard
 *
 */
public class HideappGuideController extends BaseNavigator {

    private GestureGuideView guideView;
    /**
     * Set to true by showGuide and back to false by every hideGuide.
     */
    private boolean guideShown;

    /**
     * Armed by showGuide and cleared by finishGuide, so runPendingHide does something only while a
     * guide is up.
     */
    private Runnable pendingHide;
    /**
     * Routes handler events: onNavigate builds and shows the guide, and onEnabledChanged hides it,
     * passing the flag on.
     */
    private NavigatorListener listener = new NavigatorListener() {
        @Override
        public void onNavigate(NavigatorCallback callback) {
            showGuide(callback);
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            hideGuide(enabled);
        }
    };

    /**
     * The handler keeps the listener, so the controller needs no other reference to it.
     */
    public HideappGuideController(NavigatorHandler handler) {
        handler.setListener(listener);
    }

    /**
     * Runs from NavigatorManager.onResume and hides any guide, passing the stored preference as
     * the flag; after onGuideClosed that preference is false.
     */
    public void show() {
        hideGuide(CommonPrefs.getInstance().isHideappGestureGuideEnabled());
    }

    /**
     * Runs from NavigatorManager.onPause; it does nothing once finishGuide has cleared
     * pendingHide.
     */
    public void runPendingHide() {
        if (pendingHide != null) {
            pendingHide.run();
        }
    }

    /**
     * The container may not exist yet, so it is hidden only when present; finishing always
     * follows.
     */
    private void hideGuide(boolean enabled) {
        if (getContainer() != null) {
            getContainer().setVisibility(View.GONE);
        }
        guideShown = false;
        finishGuide(enabled);
    }

    private void showGuide(NavigatorCallback callback) {
        // Removes the previous guide's layout first, so repeated onNavigate calls do not stack one
        // layout over another.
        if (guideView != null && guideView.container != null && getContainer() != null) {
            getContainer().removeView(guideView.container);
        }
        // If the launcher is gone, the new view keeps null fields and its helper methods then do
        // nothing.
        guideView = new GestureGuideView();
        guideView.forwardEvent(callback);
        guideView.stopGesture();
        guideShown = true;

        // The pending hide sends notifyListener(false) to the gesture view before hiding with
        // enabled true.
        pendingHide = new Runnable() {
            @Override
            public void run() {
                if (guideView != null) {
                    guideView.setGestureVisible(false);
                }
                hideGuide(true);
            }
        };
    }

    public void finishGuide(boolean enabled) {
        // With no live launcher, the visibility notice is skipped, but the view and pendingHide
        // are still handled below.
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (null != launcher && !launcher.isDestroyed()) {
            NavigatorManager navigatorManager = launcher.getNavigatorManager();
            if (null != navigatorManager) {
                navigatorManager.onVisibilityChanged(false);
            }
        }

        if (guideView != null) {
            guideView.startGesture();
        }
        // Clearing here makes a later runPendingHide a no-op until the next showGuide.
        pendingHide = null;
    }

    /**
     * The user closed the guide: with the two-finger swipe (declined false) or from its dialog
     * (true). Either way it is done and not shown again.
     */
    public void onGuideClosed(boolean declined) {
        // Storing false before hiding means the next resume passes false to hideGuide, and
        // attachHideAppGuide creates no controller later on.
        CommonPrefs.getInstance().setHideappGestureGuideEnabled(false);
        hideGuide(false);
    }

    /**
     * Wraps the inflated guide layout, its gesture view and hint text, and adds the layout to the
     * container at full size when built.
     */
    class GestureGuideView {

        GLRelativeLayout container;
        HideappGuideGestureView gestureView;
        GLTextView hintView;

        final float scaleStart = 0.2f;
        final float scaleEnd = 1 / 9f;
        private Typeface typeface;

        GestureGuideView() {

            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            // Returning early leaves every view null; each method below checks gestureView before
            // using it.
            if (launcher == null || launcher.isDestroyed()) {
                return;
            }

            container = (GLRelativeLayout) launcher.getGLLayoutInflater().inflate(
                    R.layout.hideapp_gesture_navigator, null);

            gestureView = (HideappGuideGestureView) container
                    .findViewById(R.id.gesture_container);
            gestureView.setGuideEnabled(true);

            hintView = (GLTextView) container.findViewById(R.id.hideapp_gesture_nav_hint);
            // Loads the light sans-serif face from the app's assets through Calligraphy's
            // TypefaceUtils for the hint text.
            typeface = TypefaceUtils.load(launcher.getAssets(), "sans-serif-light");
            hintView.setTypeface(typeface);

            GLFrameLayout fl = getContainer();
            // MATCH_PARENT on both axes makes the guide cover the whole container.
            GLFrameLayout.LayoutParams lp = new GLFrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            fl.addView(container, lp);
        }

        public void startGesture() {
            if (gestureView != null) {
                gestureView.recycle();
            }
        }

        public void stopGesture() {
            if (gestureView != null) {
                gestureView.resetTouchState();
            }
        }

        public void forwardEvent(NavigatorCallback callback) {
            if (gestureView != null) {
                gestureView.setListener(callback);
            }
        }

        public void setGestureVisible(boolean visible) {
            if (gestureView != null) {
                gestureView.notifyListener(visible);
            }
        }
    }
}
