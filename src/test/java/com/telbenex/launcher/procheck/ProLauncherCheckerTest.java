package com.telbenex.launcher.procheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.business.ads.AdEventBridge;
import com.telbenex.launcher.business.ads.AdSwitchSubscriber;
import com.telbenex.launcher.business.ads.MenuAdProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The application's start registers the ad subscribers and asks the Pro launcher's licence service; with no
 * Pro app installed nothing answers the bind, so the launcher is not licensed, the result is posted and the ads stay on.
 */
@RunWith(RobolectricTestRunner.class)
public class ProLauncherCheckerTest {

    @Test
    public void withoutTheProAppTheLauncherIsNotLicensed() {
        // LauncherApplication's start: registerSubscribers() and bind(app, true), both handing work to thread 6
        shadowOf(ThreadManager.getHandler(6).getLooper()).idle();
        ShadowLooper.idleMainLooper();

        ProLauncherChecker checker = ProLauncherChecker.getInstance();
        assertTrue(checker.isChecked());
        assertFalse(checker.isAllowed());
        assertEquals(-1, CommonPrefs.getInstance().getProCheckResult());
        assertFalse(AdSettings.getInstance().isPro());
        // the subscribers are registered and heard the ProCheckResultEvent
        assertTrue(EventBus.getDefault().isRegistered(AdEventBridge.getInstance()));
        assertTrue(EventBus.getDefault().isRegistered(AdSwitchSubscriber.getInstance()));
        assertTrue(AdSwitchSubscriber.getInstance().isAdsOn());
        // the menu's ad provider, on a result other than "licensed", starts its timed fetch and stops listening
        assertFalse(EventBus.getDefault().isRegistered(MenuAdProvider.getInstance()));
    }
}
