package com.telbenex.launcher.upgrade;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * LH-13: the running launcher hears the newer version a push announces, tells the user, and "update" opens the
 * launcher's store page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VersionUpgradeTest {

    @After
    public void tearDown() {
        VersionUpgradeManager.remoteVersion = VersionUpgradeManager.defaultVersion;
    }

    @Test
    public void announcedNewerVersionIsToldAndOpensTheStore() throws Exception {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        int own = launcher.getPackageManager().getPackageInfo(launcher.getPackageName(), 0).versionCode;
        // as push.notification.PushNotifier announces a version a push brought
        launcher.sendBroadcast(new Intent("action_notify_upgrate_version_msg").putExtra("upgrate_version", own + 1));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(launcher.getString(R.string.push_update_dialog_content),
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals("market://details?id=" + launcher.getPackageName(), store.getDataString());
        assertTrue(!dialog.isShowing());
    }
}
