/*
 * Drives the launcher's Cortana host through the app's own entry points under Robolectric:
 * agreeing to the policy, opening the assistant by the search bar's microphone path, and signing
 * out from the settings screen. Each test starts with a paused choreographer, the app context in
 * AppContextHolder and CortanaStandIn reset. tearDown resets CortanaStandIn again and clears the
 * policy-agreed flag, so later tests in the same process start fresh. settle() drains the
 * ThreadManager handlers 8 and 2 and the main looper, so work the flows posted there has run
 * before the assertions.
 */
package com.telbenex.launcher.cortana.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;

import com.cmcm.launcher.utils.AppContextHolder;
import com.cmcm.launcher.utils.ThreadManager;
import com.microsoft.cortana.sdk.api.CortanaStandIn;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.location.ICortanaLocationListener;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.CortanaSettingActivity;
import com.telbenex.launcher.shortcut.PolicyAuthManager;
import com.telbenex.thirdsdk.cortana.listener.HostRegistry;
import com.telbenex.thirdsdk.cortana.settings.PrivacyStore;
import com.telbenex.thirdsdk.cortana.ui.CortanaLaunchActivity;
import com.telbenex.thirdsdk.cortana.ui.CortanaListeningActivity;
import com.telbenex.thirdsdk.cortana.ui.CortanaPrivacyDialog;
import com.telbenex.thirdsdk.cortana.ui.CortanaSignoutDialog;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The launcher's Cortana host, as the app's start registers it. */
@RunWith(RobolectricTestRunner.class)
public class CortanaServiceImplTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // With the choreographer paused, frame callbacks wait for the looper idles these tests run
        // explicitly.
        ShadowChoreographer.setPaused(true);
        AppContextHolder.init(app);
        // Clears sign-in state from earlier tests; tearDown repeats the reset so nothing leaks
        // into the next test either.
        CortanaStandIn.reset();
    }

    @After
    public void tearDown() {
        CortanaStandIn.reset();
        // The flag lives in CommonPrefs across tests in the process; without this, one test's
        // consent would carry into the next.
        CommonPrefs.getInstance().setPolicyAgreed(false);
    }

    /**
     * Runs five rounds because work run on one looper can post more to another; each round empties
     * both worker loopers and moves the main looper 50 ms on, 250 ms in all.
     */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(ThreadManager.getHandler(8).getLooper()).idle();
            shadowOf(ThreadManager.getHandler(2).getLooper()).idle();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The search bar's microphone path: the trampoline, then the screen it picks. */
    private CortanaListeningActivity openAssistant() {
        // launchCortana(app, 1) must return true; the intent it started builds
        // CortanaLaunchActivity, whose setup starts the listening activity read next.
        assertTrue(CortanaHelper.launchCortana(app, 1));
        Robolectric.buildActivity(CortanaLaunchActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        CortanaListeningActivity activity = Robolectric.buildActivity(CortanaListeningActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        return activity;
    }

    @Test
    public void turnOn_agreeingToThePolicyStartsCortanaWithTheSavedLocation() {
        // The host registered at the app's start must be this class, or the checks below would
        // exercise a different host.
        assertTrue(HostRegistry.getHost() instanceof CortanaServiceImpl);
        // The coordinates are stored as floats, which is why the checks use a 0.001 tolerance:
        // 47.6f widened to double is not exactly 47.6.
        UpgradeSettings.getInstance().setKeyCortanaCurrentLatitude(47.6f);
        UpgradeSettings.getInstance().setKeyCortanaCurrentLongitude(-122.3f);

        // The manager's context and location provider are checked only after this consent.
        PolicyAuthManager.getInstance().applyPolicyChoice(true);

        assertEquals(app, CortanaManager.getInstance().getContext());
        // A one-element array lets the anonymous listener store its result; the assertions require
        // onResult to run before requestCurrentLocation returns.
        final Location[] answered = new Location[1];
        CortanaManager.getInstance().createEnvironment().getLocationProvider()
                .requestCurrentLocation(new ICortanaLocationListener() {
                    @Override
                    public void onResult(Location location) {
                        answered[0] = location;
                    }
                });
        assertEquals(47.6, answered[0].getLatitude(), 0.001);
        assertEquals(-122.3, answered[0].getLongitude(), 0.001);
    }

    @Test
    public void privacyTerms_agreeAsksForPermissions_denyClosesTheAssistant() {
        // Signed in with terms not yet accepted, opening the assistant shows the privacy dialog
        // first.
        CortanaStandIn.signIn();
        CortanaListeningActivity first = openAssistant();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms instanceof CortanaPrivacyDialog);
        assertTrue(terms.isShowing());
        // Agree must store the acceptance, close the dialog and make the listening activity
        // request permissions, RECORD_AUDIO among them.
        terms.findViewById(R.id.agree).performClick();
        assertTrue(new PrivacyStore(app).isTermsAccepted());
        assertFalse(terms.isShowing());
        ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        first.finish();

        // Clearing these prefs drops the acceptance just stored, as the final assertion confirms,
        // so the second opening shows the terms again.
        app.getSharedPreferences("cortana_cml_privacy", 0).edit().clear().commit();
        CortanaListeningActivity second = openAssistant();
        // Deny must finish the activity and leave the terms unaccepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.deny).performClick();
        assertTrue(second.isFinishing());
        assertFalse(new PrivacyStore(app).isTermsAccepted());
    }

    @Test
    public void settings_signOutRelaunchesCortanaSignedOut() {
        // With these permissions granted and the terms accepted before opening, no terms dialog
        // appears, so getLatestDialog() below returns the sign-out dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.RECORD_AUDIO);
        CortanaStandIn.signIn();
        new PrivacyStore(app).acceptTerms();
        CortanaListeningActivity assistant = openAssistant();

        // The settings icon starts CortanaSettingActivity for a result; the same intent is reused
        // below to hand that result back.
        assistant.findViewById(R.id.cortana_iv_setting).performClick();
        Intent settingsIntent = shadowOf(assistant).getNextStartedActivityForResult().intent;
        assertEquals(CortanaSettingActivity.class.getName(), settingsIntent.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(CortanaSettingActivity.class, settingsIntent).setup().get();
        // Clicking this row shows the sign-out dialog, as the next assertion checks.
        settings.findViewById(R.id.setting_view_display_settings).performClick();
        Dialog signOut = ShadowDialog.getLatestDialog();
        assertTrue(signOut instanceof CortanaSignoutDialog);
        // settle() lets the queued sign-out work finish before the settings screen is checked for
        // finishing with result code 1 and auth no longer ready.
        signOut.findViewById(R.id.agree).performClick();
        settle();
        assertTrue(settings.isFinishing());
        assertEquals(1, shadowOf(settings).getResultCode());
        assertFalse(CortanaHelper.isAuthReady());

        // Result code 1 makes the assistant finish and start CortanaLaunchActivity again, now
        // signed out.
        shadowOf(assistant).receiveResult(settingsIntent, 1, null);
        assertTrue(assistant.isFinishing());
        assertEquals(CortanaLaunchActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
