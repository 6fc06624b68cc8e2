/*
 * Both tests share one setup. It clears the stored consent, starts the launcher as home, queues a
 * PolicyAuthManager request whose callback records each result, and waits with
 * SplashSurfaceViewTest.awaitEnd for the splash to end. Setup requires that the request is still
 * unanswered and that the latest dialog is a showing PolicyAuthDialog. One test then taps agree;
 * the other disagrees and then quits.
 */
package com.telbenex.launcher.view.splash;

import android.app.Dialog;
import android.content.Intent;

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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Outside the EU the launcher's cold-start splash ends and, consent still missing, the consent dialog shows;
 * agree answers the consent-gated work, disagree asks again and may quit.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyAuthDialogTest {
    /**
     * Results delivered to the request's callback, in order; an empty list means the waiting work
     * was never answered.
     */
    private final List<Integer> results = new ArrayList<Integer>();
    private Launcher launcher;
    private PolicyAuthDialog dialog;

    @Before
    public void setUp() {
        // Cleared before the launcher starts, so the consent dialog appears and the request below
        // has to wait.
        CommonPrefs.getInstance().setPolicyAgreed(false);
        launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        PolicyAuthManager.getInstance().requestWithFlags(new PolicyAuthManager.PolicyCallback() {
            @Override
            public void onResult(int flags) {
                results.add(flags);
            }
        }, 0x11);
        SplashSurfaceViewTest.awaitEnd(launcher);
        assertTrue(results.isEmpty());
        dialog = (PolicyAuthDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void agreeAnswersTheWaitingWorkAndIsSaved() {
        DialerDevice.tap(dialog.findViewById(R.id.agree));

        assertFalse(dialog.isShowing());
        assertEquals(1, (int) results.get(0));
        assertTrue(CommonPrefs.getInstance().isPolicyAgreed());
        // Consent is also broadcast. Reading index 0 requires that no other broadcast was sent
        // earlier in this run.
        Intent sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.telbenex.launcher.POLICY_AUTH_ACTION", sent.getAction());
        assertTrue(sent.getBooleanExtra("result", false));
    }

    @Test
    public void disagreeAsksAgainAndQuitClosesTheLauncher() {
        // The user reads the pages first (taps within 550 ms of the device's boot clock count as repeats).
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        DialerDevice.tap(dialog.findViewById(R.id.disagree_close));
        assertFalse(dialog.isShowing());

        // The disagree tap closes the consent dialog, and a second dialog asks again; it is
        // fetched as the latest dialog.
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        // The negative button of the second dialog is the quit choice. It finishes the launcher
        // without saving consent or answering the request.
        DialerDevice.tap(again.findViewById(R.id.btn_negative));

        assertTrue(launcher.isFinishing());
        assertFalse(CommonPrefs.getInstance().isPolicyAgreed());
        assertTrue(results.isEmpty());
    }
}
