/*
 * Checks the application's start-up work under Robolectric, where the application was created
 * before each test: process type and code-registered receivers, the install run from
 * attachBaseContext under a faked old SDK level, PolicyAuthManager handing each pending request
 * its result, rerouting of an ad activity, the MCC read again on SIM ready, and cloud config
 * fetched from a JsonStubServer. Much of this work runs on the app's worker threads, so waitFor
 * alternates idling the main looper with real sleeps. Preferences and singletons persist between
 * tests, so tests that change them reset them in finally blocks.
 */
package com.telbenex.launcher;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alterel.check.SPRuntimeCheck;
import com.cmcm.launcher.utils.LauncherUtils;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.shortcut.PolicyAuthManager;
import com.telbenex.launcher.util.InstallUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.JsonStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The application's start-up (it ran before each test, as a process starts): processes, the first-run
 * install of old Android, consent, ad screens, SIM ready, cloud switches fetched, config sync.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherApplicationTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper and the app's worker threads run until the condition holds (10 s at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 50 ms, about 10 s of real time. Each round idles the main looper
        // so posted callbacks run, and sleeps so worker threads make progress.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of returning quietly.
        assertTrue(condition.call());
    }

    @Test
    public void mainProcessSetsItselfUp() {
        assertTrue(app() instanceof LauncherApplication);
        assertEquals(0, LauncherHolder.getInstance().getProcessType());
        assertTrue(SPRuntimeCheck.isMainLauncherProcess());
        // the receivers the main process registers in code
        assertFalse(shadowOf(app()).getReceiversForIntent(new Intent("android.intent.action.SIM_STATE_CHANGED")).isEmpty());
        assertFalse(shadowOf(app()).getReceiversForIntent(new Intent("com.cmplay.activesdk.cloud_cfg.update")).isEmpty());
    }

    @Test
    public void firstRunOnOldAndroidInstallsTheLauncherData() throws Exception {
        // The receiver is registered before attachBaseContext runs, so the finish broadcast that
        // the install sends is caught.
        final List<Intent> finished = new ArrayList<Intent>();
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.add(intent);
            }
        }, new IntentFilter("install finish action"));
        // After the clear, getNextStartedService returns the service started by the call below.
        shadowOf(app()).clearStartedServices(); // those the start-up started
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is final and is changed by reflection; the finally block restores it even when
        // an assertion throws, so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            assertTrue(InstallUtils.needsInstall(app()));
            // attachBaseContext is protected, so it is called by reflection on a fresh
            // LauncherApplication, with the running app's base context, to rerun the start-up
            // path.
            ReflectionHelpers.callInstanceMethod(new LauncherApplication(), "attachBaseContext",
                    ReflectionHelpers.ClassParameter.from(Context.class, app().getBaseContext()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ShadowLooper.idleMainLooper();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(InstallService.class.getName(), service.getComponent().getClassName());
        assertEquals(1, finished.size());
        // After the install, needsInstall turns false, so the install is not run again.
        assertFalse(InstallUtils.needsInstall(app()));
    }

    @Test
    public void consentWaitsForTheUsersChoice() {
        // With consent unset, both requests below stay pending instead of being answered at once.
        CommonPrefs.getInstance().setPolicyAgreed(false);
        final int[] agreed = {-1};
        final int[] declined = {-1};
        PolicyAuthManager.getInstance().request(new PolicyAuthManager.PolicyCallback() {
            @Override
            public void onResult(int flags) {
                agreed[0] = flags;
            }
        });
        PolicyAuthManager.getInstance().requestWithFlags(new PolicyAuthManager.PolicyCallback() {
            @Override
            public void onResult(int flags) {
                declined[0] = flags;
            }
        }, 0x10);
        // No callback fires before the user's choice.
        assertEquals(-1, agreed[0]);

        PolicyAuthManager.getInstance().applyPolicyChoice(true);
        assertEquals(1, agreed[0]);
        // Agreeing answers the plain request with 1 but leaves the one made with flags 0x10
        // pending.
        assertEquals(-1, declined[0]);
        assertTrue(CommonPrefs.getInstance().isPolicyAgreed());
        // The last broadcast carries the choice as the boolean extra "result".
        Intent result = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
        assertEquals("com.telbenex.launcher.POLICY_AUTH_ACTION", result.getAction());
        assertTrue(result.getBooleanExtra("result", false));

        PolicyAuthManager.getInstance().applyPolicyChoice(false);
        // Declining then gives the flagged request its own flags, 0x10, as the result.
        assertEquals(0x10, declined[0]);
        assertFalse(CommonPrefs.getInstance().isPolicyAgreed());
    }

    @Test
    public void adActivitiesOpenInTheAppsOwnScreens() {
        // The ad activity is asked for by class name; the app's start-up swaps in its own screen.
        // FLAG_ACTIVITY_NEW_TASK is expected because the start comes from the application context,
        // not from an activity.
        app().startActivity(new Intent().setClassName(app().getPackageName(), "com.google.android.gms.ads.AdActivity"));
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.telbenex.launcher.insertpage.AdMobAdMainActivity", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void simReadyReadsTheOperatorAgain() {
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("310260");
        // getMcc keeps the first three digits of the operator code: "310260" gives "310".
        assertEquals("310", LauncherUtils.getMcc(app()));
        shadowOf(tm).setSimOperator("23415");
        // A new operator alone leaves "310", so the value stays cached until the SIM-ready
        // broadcast below makes "23415" give "234".
        assertEquals("310", LauncherUtils.getMcc(app()));
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        app().sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        ShadowLooper.idleMainLooper();
        assertEquals("234", LauncherUtils.getMcc(app()));
    }

    /**
     * The popups step itself waits for the process name a device gives in /proc/self/cmdline (the host's is java's),
     * so this checks the fetch the update starts and the value it makes readable.
     */
    @Test
    public void cloudUpdateFetchesTheSwitches() throws Exception {
        JsonStubServer server = new JsonStubServer()
                .reply("/cfg", "{\"9\":{\"popups_avoid\":{\"popups_avoid\":\"RatingDialog\"}}}");
        try {
            // commit() writes synchronously, so the stub's URL is in place before the broadcast
            // starts the fetch.
            app().getSharedPreferences(DeepCloudConfig.PREFS, 0).edit()
                    .putString(DeepCloudConfig.KEY_SERVER, server.baseUrl() + "cfg").commit();
            app().sendBroadcast(new Intent("com.cmplay.activesdk.cloud_cfg.update")
                    .putExtra("com.cmplay.activesdk.cloud_cfg.update.EXTRA.network", true));
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Returns the default "" until the fetched JSON is applied, then the value
                    // nested under 9, "popups_avoid", "popups_avoid".
                    return "RatingDialog".equals(CloudConfig.getString(9, "popups_avoid", "popups_avoid", ""));
                }
            });
        } finally {
            server.stop();
            // Applying an empty config keeps the fetched value from reaching later tests.
            DeepCloudConfig.getInstance().apply("{}");
        }
    }

    /** At least count requests to the server hold the text. */
    private static Callable<Boolean> requestsWith(final JsonStubServer server, final String text, final int count) {
        // Counts requests whose text contains the string: with count 2 and one match so far, it
        // returns false and waitFor keeps polling.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int found = 0;
                for (String request : server.requests()) {
                    found += request.contains(text) ? 1 : 0;
                }
                return found >= count;
            }
        };
    }

    @Test
    public void agreeingSyncsTheLauncherConfig() throws Exception {
        final JsonStubServer server = new JsonStubServer().reply("/SubChannel/",
                "{\"code\":0,\"checksum\":\"c42\",\"data\":{\"exit_app\":{\"switch\":\"true\"}}}");
        try {
            app().getSharedPreferences("remote_config", 0).edit().putString("server", server.baseUrl()).commit();
            // An empty checksum makes the first sync go out without one, and the reply then stores
            // "c42".
            CommonPrefs.getInstance().setConfigChecksum("");
            PolicyAuthManager.getInstance().applyPolicyChoice(true);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "c42".equals(CommonPrefs.getInstance().getConfigChecksum());
                }
            });
            // a device with no purchase sends "none"
            assertTrue(server.requests().get(0).contains("pur=none"));
            // The pause lets requests still in flight arrive before the count is taken.
            Thread.sleep(1000);
            int sent = server.requests().size(); // with those that earlier tests' starts left waiting for consent
            // twenty seconds after the start the six-hourly sync is scheduled: within six hours of the sync above
            // it does not ask again, six hours later it does (with the checksum of the reply)
            ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
            // Forty rounds of 50 ms give worker threads about two seconds of real time to send any
            // request the idled scheduling started.
            for (int i = 0; i < 40; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertEquals(sent, server.requests().size());
            // Moving the clock six hours past the first sync makes the scheduled sync due.
            ShadowSystemClock.advanceBy(Duration.ofHours(6));
            waitFor(requestsWith(server, "/SubChannel/", sent + 1));
            // The request at index sent is the first one after the count, and it carries the
            // stored checksum.
            assertTrue(server.requests().get(sent).contains("checksum=c42"));
        } finally {
            // Consent goes back to unset so later tests start without agreement.
            CommonPrefs.getInstance().setPolicyAgreed(false);
            server.stop();
        }
    }
}
