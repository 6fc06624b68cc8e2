package com.telbenex.launcher.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.welrovan.dialer.DialerDevice;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.push.PushMessagesTest;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.bubble.UnreadPushCounter;
import com.telbenex.launcher.push.PushManager;
import com.telbenex.launcher.shortcut.PolicyAuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * An upgrade push announces a newer version: the running launcher tells the user ("update" opens its store
 * page), and the next start of the home screen reads the stored upgrade and marks it unread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VersionUpgradeTest {
    private static final Intent HOME = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);

    @Before
    public void setUp() {
        UnreadPushCounter.getInstance().setUnread(false);
        UpgradeMessageHandler.getInstance().clear();
    }

    @After
    public void tearDown() {
        VersionUpgradeManager.remoteVersion = VersionUpgradeManager.defaultVersion;
        UpgradeMessageHandler.getInstance().clear();
    }

    @Test
    public void anUpgradePushIsToldAndMarkedUnread() throws Exception {
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class, HOME).setup();
        Launcher launcher = home.get();
        int own = launcher.getPackageManager().getPackageInfo(launcher.getPackageName(), 0).versionCode;
        assertFalse(UnreadPushCounter.getInstance().isUnread());

        // the push process's start (LauncherApplication runs it in ":gcm_service") and the user's policy consent
        Context context = launcher.getApplicationContext();
        PushManager.register(context, false);
        PolicyAuthManager.getInstance().applyPolicyChoice(true);
        // an upgrade push (channel 3) with its dialog, as Google's service delivers it
        PushMessagesTest.deliver(context, "{\"section\":\"notification\",\"channel\":\"3\",\"action\":\"80\",\"pushid\":\"21\","
                + "\"pushversion\":\"3\",\"notification\":\"0\",\"dialog\":\"1\",\"vercode\":\"" + (own + 1) + "\","
                + "\"dialog_show_interval\":\"1\",\"dialog_show_unoprea_time\":\"3\"}");
        shadowOf(ThreadManager.getHandler(2).getLooper()).idle();
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(launcher.getString(R.string.push_update_dialog_content),
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        DialerDevice.tap(dialog.findViewById(R.id.btn_positive));
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals("market://details?id=" + launcher.getPackageName(), store.getDataString());
        assertFalse(dialog.isShowing());

        // the home screen starts again: the stored upgrade is read, and checked 10 s later
        home.pause().stop().destroy();
        Robolectric.buildActivity(Launcher.class, HOME).setup();
        ShadowLooper worker = shadowOf(ThreadManager.getHandler(2).getLooper());
        worker.idle();
        worker.idleFor(Duration.ofSeconds(10));
        assertTrue(UnreadPushCounter.getInstance().isUnread());
    }
}
