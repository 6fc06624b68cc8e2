/*
 * Tests the cold-start splash with a German SIM country, where the splash asks for consent itself
 * through its start button. Setup clears consent, starts the launcher, finds the SplashSurfaceView
 * among the content view's children and queues a PolicyAuthManager request that records its
 * results. Taps go through the decor view at points computed from the splash's dimension
 * resources, so they follow the layout rather than fixed pixels. awaitEnd is shared with
 * PolicyAuthDialogTest.
 */
package com.telbenex.launcher.view.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.dialer.DialerDevice;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.shortcut.PolicyAuthManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cold-start splash over the launcher; in the EU its start button gives consent, then the intro ends it. */
@RunWith(RobolectricTestRunner.class)
public class SplashSurfaceViewTest {
    private final List<Integer> results = new ArrayList<Integer>();
    private ActivityController<Launcher> controller;
    private SplashSurfaceView splash;

    @Before
    public void setUp() {
        CommonPrefs.getInstance().setPolicyAgreed(false);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A German SIM country puts the device in the EU case, where the splash waits for consent.
        shadowOf(tm).setSimCountryIso("de");
        controller = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        // Lets posted startup work run, so the splash is attached before it is looked up.
        ShadowLooper.idleMainLooper();
        splash = findSplash(controller.get());
        PolicyAuthManager.getInstance().requestWithFlags(new PolicyAuthManager.PolicyCallback() {
            @Override
            public void onResult(int flags) {
                results.add(flags);
            }
        }, 0x11);
    }

    @Test
    public void startButtonGivesConsentAndTheSplashEnds() {
        assertNotNull("a cold start shows the splash", splash);
        // a tap above the start button gives no consent
        tap(splash.getWidth() / 2, buttonTop() - buttonHeight());
        assertFalse(CommonPrefs.getInstance().isPolicyAgreed());
        // Ten pixels below the computed top lands inside the start button's row.
        tap(splash.getWidth() / 2, buttonTop() + 10);

        assertTrue(CommonPrefs.getInstance().isPolicyAgreed());
        assertEquals(1, (int) results.get(0));
        // the logo moves up, the intro fades, then the splash takes itself off the screen
        awaitEnd(controller.get());
        assertNull(splash.getParent());
        // a later launcher in the same process starts warm: no splash
        controller.pause().stop().destroy();
        Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
        assertNull(findSplash(again));
    }

    @Test
    public void quitRowAsksAgainAndQuitClosesTheLauncher() {
        // One and a half button heights below the top is the middle of the second row, the quit
        // row under the start button.
        tap(splash.getWidth() / 2, buttonTop() + buttonHeight() + buttonHeight() / 2);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(CommonPrefs.getInstance().isPolicyAgreed());
        DialerDevice.tap(dialog.findViewById(R.id.btn_negative));

        assertTrue(controller.get().isFinishing());
        assertFalse(CommonPrefs.getInstance().isPolicyAgreed());
        assertTrue(results.isEmpty());
    }

    /**
     * Searches only the direct children of android.R.id.content. It returns null when no splash is
     * attached, and both awaitEnd and the warm-start check rely on that.
     */
    private static SplashSurfaceView findSplash(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof SplashSurfaceView) {
                return (SplashSurfaceView) child;
            }
        }
        return null;
    }

    /**
     * Waits, in real time as the splash draws on its own thread, until the cold start's splash over the activity's
     * window has ended (at most 10 s: one in the EU waits for the user's consent).
     */
    public static void awaitEnd(Activity activity) {
        // 200 rounds of 50 ms make the 10 s limit. If the splash is still attached after that, the
        // method simply returns and leaves the caller's assertions to fail.
        for (int i = 0; i < 200 && findSplash(activity) != null; i++) {
            // A real pause is needed because the splash draws on its own thread, which looper time
            // alone does not advance.
            LockSupport.parkNanos(50000000L);
            ShadowLooper.idleMainLooper();
        }
    }

    private int buttonHeight() {
        return (int) splash.getResources().getDimension(R.dimen.splash_confirm_button_height);
    }

    /**
     * Measured up from the splash's bottom: the policy area, two button rows and the text margin.
     * For example, height 1280, policy area 200, button 96 and margin 40 give 1280 - 200 - 192 -
     * 40 = 848 as the start button's top.
     */
    private int buttonTop() {
        return splash.getHeight() - (int) splash.getResources().getDimension(R.dimen.splash_policy_bottom_height)
                - buttonHeight() * 2 - (int) splash.getResources().getDimension(R.dimen.splash_confirm_text_bottom);
    }

    /** A finger's tap at a point of the splash, through the window. */
    private void tap(float x, float y) {
        // Turns splash coordinates into window coordinates, because the events are sent to the
        // decor view.
        int[] at = new int[2];
        splash.getLocationInWindow(at);
        View window = controller.get().getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Down and up share one down time, with the up 50 ms later, so the pair reaches the view
        // as a single tap.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
    }
}
