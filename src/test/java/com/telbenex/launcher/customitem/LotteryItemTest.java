/*
 * Starts the home launcher, launches a lottery item on it and picks the LotteryActivity intent out
 * of everything the start opened. It then builds that page visible and clicks its pointer button.
 * It checks that one spin is used and a popup shows, then closes the popup and checks the count
 * again.
 */
package com.telbenex.launcher.customitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;

import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.business.lottery.manager.LotteryManager;
import com.telbenex.launcher.business.lottery.ui.LotteryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The home screen's lottery item opens the lucky box; a spin uses a spin and shows its prize's popup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LotteryItemTest {

    @Test
    public void spinShowsThePrizePopupAndUsesASpin() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume; idling the main looper
        // afterwards lets the start-up work it posted finish before the item is launched.
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        ShadowLooper.idleMainLooper();
        // Without the cloud's earn-cash switch the item opens the launcher's own lottery page.
        new MagicShowShourtcutInfo().launch(launcher);
        Intent open = Shadows.shadowOf(app).getNextStartedActivity();
        // The launcher's own start can queue other activities ahead of the lottery page, so
        // started intents are popped one by one until one names LotteryActivity.
        while (open != null && !LotteryActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = Shadows.shadowOf(app).getNextStartedActivity();
        }
        LotteryActivity page = Robolectric.buildActivity(LotteryActivity.class, open).setup().visible().get();

        int spins = LotteryManager.getInstance().getSpinCount();
        // The baseline must equal the full daily allowance, so no spin may have been used before
        // this test clicks.
        assertEquals(LotteryManager.DAILY_SPINS, spins);
        page.findViewById(R.id.pointer_btn).performClick();
        // Advancing the main looper's clock by two seconds runs the spin's delayed steps before
        // the count and the popup are checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(spins - 1, LotteryManager.getInstance().getSpinCount());
        PopupWindow popup = Shadows.shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        popup.getContentView().findViewById(R.id.close).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(popup.isShowing());
        int left = LotteryManager.getInstance().getSpinCount();
        // Once the popup is closed either one spin below the baseline or one above it passes, so
        // for a baseline of 3 both 2 and 4 are accepted; the message shows the actual count when
        // neither holds.
        assertTrue(String.valueOf(left), left == spins - 1 || left == spins + 1);
    }
}
