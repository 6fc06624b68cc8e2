package com.telbenex.launcher.view.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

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
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LH-4: the cold-start splash over the launcher; in the EU its start button gives consent, then the intro ends it. */
@RunWith(RobolectricTestRunner.class)
public class SplashSurfaceViewTest {
    private static final int WIDTH = 1080;
    private static final int HEIGHT = 1920;
    private final List<Integer> results = new ArrayList<Integer>();
    private ActivityController<Launcher> controller;
    private SplashSurfaceView splash;

    @Before
    public void setUp() {
        CommonPrefs.getInstance().setPolicyAgreed(false);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("de");
        controller = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        splash = findSplash(controller.get());
        PolicyAuthManager.getInstance().requestWithFlags(new PolicyAuthManager.PolicyCallback() {
            @Override
            public void onResult(int flags) {
                results.add(flags);
            }
        }, 0x11);
    }

    @Test
    public void startButtonGivesConsentAndTheSplashEnds() throws Exception {
        assertNotNull("a cold start shows the splash", splash);
        showSurface();
        tap(WIDTH / 2, buttonTop() + 10);

        assertTrue(CommonPrefs.getInstance().isPolicyAgreed());
        assertEquals(1, (int) results.get(0));
        // the logo moves up, the intro fades, then the splash takes itself off the screen
        long deadline = System.currentTimeMillis() + 10000;
        while (splash.getParent() != null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(splash.getParent());
        // a later launcher in the same process starts warm: no splash
        controller.pause().stop().destroy();
        Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
        assertNull(findSplash(again));
    }

    @Test
    public void quitRowAsksAgainAndQuitClosesTheLauncher() {
        showSurface();
        tap(WIDTH / 2, buttonTop() + buttonHeight() + buttonHeight() / 2);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(CommonPrefs.getInstance().isPolicyAgreed());
        dialog.findViewById(R.id.btn_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().isFinishing());
        assertFalse(CommonPrefs.getInstance().isPolicyAgreed());
        assertTrue(results.isEmpty());
    }

    private static SplashSurfaceView findSplash(Launcher launcher) {
        ViewGroup content = (ViewGroup) launcher.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof SplashSurfaceView) {
                return (SplashSurfaceView) child;
            }
        }
        return null;
    }

    private void showSurface() {
        // The host's surface gives no canvas; this holder draws into a bitmap, as a device's surface would.
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            private final Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

            @Override
            public Canvas lockCanvas() {
                return new Canvas(bitmap);
            }
        };
        for (SurfaceHolder.Callback cb : shadowOf(splash).getFakeSurfaceHolder().getCallbacks()) {
            holder.addCallback(cb);
        }
        ReflectionHelpers.setField(shadowOf(splash), "fakeSurfaceHolder", holder);
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        }
    }

    private int buttonHeight() {
        return (int) splash.getResources().getDimension(R.dimen.splash_confirm_button_height);
    }

    private int buttonTop() {
        return HEIGHT - (int) splash.getResources().getDimension(R.dimen.splash_policy_bottom_height)
                - buttonHeight() * 2 - (int) splash.getResources().getDimension(R.dimen.splash_confirm_text_bottom);
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        splash.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        splash.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
