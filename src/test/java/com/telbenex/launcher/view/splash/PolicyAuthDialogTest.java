package com.telbenex.launcher.view.splash;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * LH-3: outside the EU the launcher's cold-start splash ends and, consent still missing, the consent dialog shows;
 * agree answers the consent-gated work, disagree asks again and may quit.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyAuthDialogTest {
    private final List<Integer> results = new ArrayList<Integer>();
    private Launcher launcher;
    private PolicyAuthDialog dialog;

    @Before
    public void setUp() throws Exception {
        CommonPrefs.getInstance().setPolicyAgreed(false);
        launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        PolicyAuthManager.getInstance().requestWithFlags(new PolicyAuthManager.PolicyCallback() {
            @Override
            public void onResult(int flags) {
                results.add(flags);
            }
        }, 0x11);
        SplashSurfaceView splash = null;
        ViewGroup content = (ViewGroup) launcher.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof SplashSurfaceView) {
                splash = (SplashSurfaceView) child;
            }
        }
        // The host's surface gives no canvas; this holder draws into a bitmap, as a device's surface would.
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            private final Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);

            @Override
            public Canvas lockCanvas() {
                return new Canvas(bitmap);
            }
        };
        ReflectionHelpers.setField(Shadows.shadowOf(splash), "fakeSurfaceHolder", holder);
        splash.surfaceCreated(holder);
        splash.surfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        long deadline = System.currentTimeMillis() + 10000;
        while (splash.getParent() != null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNull("the splash ends by itself", splash.getParent());
        assertTrue(results.isEmpty());
        dialog = (PolicyAuthDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void agreeAnswersTheWaitingWorkAndIsSaved() {
        dialog.findViewById(R.id.agree).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertEquals(1, (int) results.get(0));
        assertTrue(CommonPrefs.getInstance().isPolicyAgreed());
        Intent sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.telbenex.launcher.POLICY_AUTH_ACTION", sent.getAction());
        assertTrue(sent.getBooleanExtra("result", false));
    }

    @Test
    public void disagreeAsksAgainAndQuitClosesTheLauncher() {
        // The user reads the pages first (taps within 550 ms of the device's boot clock count as repeats).
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        dialog.findViewById(R.id.disagree_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(R.id.btn_negative).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(launcher.isFinishing());
        assertFalse(CommonPrefs.getInstance().isPolicyAgreed());
        assertTrue(results.isEmpty());
    }
}
