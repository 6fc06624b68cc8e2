package com.telbenex.launcher.commercial;

import android.app.Application;

import com.telbenex.launcher.shortcut.PolicyAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import panda.keyboard.emoji.commercial.CommercialManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Once the user agrees to the policy, the application hands the rewards module the launcher's settings: its
 * context, version and rewards server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommercialConfigTest {

    @Test
    public void consentHandsTheModuleTheLaunchersSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the policy dialog's "agree"
        PolicyAuthManager.getInstance().applyPolicyChoice(true);
        CommercialManager module = CommercialManager.getInstance();
        assertSame(app, module.getContext());
        assertEquals(String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode),
                module.getVersionCode());
        assertEquals("https://rewards.example", module.getTaskUrl());
        assertTrue(module.isEarnCoinEnabled());
    }
}
