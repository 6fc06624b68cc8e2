package com.telbenex.launcher.windchime;

import android.content.Intent;
import android.view.View;

import com.cmcm.game.food.PriceType;
import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.game.preference.ShopPreference;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * LH-39 / GM-11: when the pet's food is free the home screen shows the pet tip once a day; a tap on it goes to the
 * default screen and closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheetahPetMainScreenTipTest {

    @Test
    public void freeFoodShowsTheTipOnceADayAndATapClosesIt() throws Exception {
        // the game's preference singletons keep the first context they see; the tip's settings are on as at install
        for (Class<?> type : new Class<?>[]{PlayerPreference.class, ShopPreference.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        UpgradeSettings.getInstance().setKeyPetFeedTip(true);
        UpgradeSettings.getInstance().setKeySupportExtraPagePet(true);
        UpgradeSettings.getInstance().setSearchRightSlipEnter(true);
        PlayerPreference.getInstance(RuntimeEnvironment.getApplication()).putInt2("PL_LVL", 3);
        PlayerPreference.getInstance(RuntimeEnvironment.getApplication()).putString2("CL_TIP_FOOD_TIME", "0");
        ShopPreference.getInstance(RuntimeEnvironment.getApplication()).putString2("0", PriceType.FREE.toString());

        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        ShadowLooper.idleMainLooper();
        Launcher launcher = controller.get();
        View tip = launcher.getContentLayout().findViewById(R.id.cheetah_pet_tip_click);
        assertNotNull(tip);

        tip.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(launcher.getContentLayout().findViewById(R.id.cheetah_pet_tip_click));

        // once a day: coming back to the home screen shows no second tip
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNull(launcher.getContentLayout().findViewById(R.id.cheetah_pet_tip_click));
    }
}
