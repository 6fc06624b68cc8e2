package com.telbenex.launcher.windchime;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.game.preference.GuidePreference;
import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.game.preference.RoomPreference;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.customitem.MoveAppWidgetInfoTest;
import com.telbenex.launcher.extrascreen.ExtraScreenTest;
import com.telbenex.launcher.extrascreen.extrapage.CheetahPetCardHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * After the pet shop's own prices of the day the home screen's pet tip names what is really free,
 * once a day; a tap on it goes to the default screen and closes it. HOME, as Android delivers it to the launcher
 * in front, shows the default page from the second page and from the card page; from another app it brings the launcher back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheetahPetMainScreenTipTest {

    /** A finger's tap on a shown view, through its window. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A finger's tap that the view takes itself. */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static final Intent HOME = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);

    /** Lets the pages' snap run its frames, drawn as the screen draws them. */
    private static void drawFrames(Launcher launcher) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Canvas frame = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        launcher.getDragLayer().draw(frame);
        launcher.getDragLayer().draw(frame);
    }

    /** HOME pressed over the launcher in front: Android pauses it, hands it the new intent and resumes it. */
    private static void home(ActivityController<Launcher> controller) {
        controller.pause().newIntent(HOME).resume();
        drawFrames(controller.get());
    }

    @Test
    public void theTipNamesTheItemTheShopLeftFreeOnceADay() throws Exception {
        // the game's preference singletons keep the first context they see
        for (String name : new String[]{"DateChangePreference", "GuidePreference", "OldPlayerPreference",
                "PlayerPreference", "PropPreference", "RoomPreference", "ShopPreference"}) {
            java.lang.reflect.Field instance = Class.forName("com.cmcm.game.preference." + name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // the tip's settings are on as at install; a level-3 player who has done the tutorials, without coins
        UpgradeSettings.getInstance().setKeyPetFeedTip(true);
        UpgradeSettings.getInstance().setKeySupportExtraPagePet(true);
        UpgradeSettings.getInstance().setSearchRightSlipEnter(true);
        for (String key : new String[]{"guide_system", "guide_shop", "guide_sleep", "guide_work"}) {
            GuidePreference.getInstance(RuntimeEnvironment.getApplication()).putBoolean(key, true);
        }
        PlayerPreference player = PlayerPreference.getInstance(RuntimeEnvironment.getApplication());
        player.putBoolean("PL_FIRST_IN", false);
        player.putInt("PL_LVL", 3);
        player.putInt("PL_COIN", 0);
        RoomPreference.getInstance(RuntimeEnvironment.getApplication()).putInt("room_lock", 3);

        // apps enough for two home pages
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (int i = 0; i < 25; i++) {
            ComponentName app = new ComponentName("com.example.app" + i, "com.example.app" + i + ".Main");
            pm.addActivityIfNotPresent(app);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(app, filter);
        }
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, HOME).setup().visible();
        Launcher launcher = controller.get();
        assertNull(launcher.getContentLayout().findViewById(R.id.cheetah_pet_tip_click));

        // on the second page: HOME from another app brings the launcher back there, HOME over it shows the default page
        MoveAppWidgetInfoTest.swipeToNextPage(launcher);
        assertEquals(1, launcher.getWorkspace().getCurrentPage());
        controller.pause().stop().restart().newIntent(HOME).resume();
        drawFrames(launcher);
        assertEquals(1, launcher.getWorkspace().getCurrentPage());
        home(controller);
        assertEquals(0, launcher.getWorkspace().getCurrentPage());
        assertEquals(0, launcher.getWorkspace().getScrollX());

        // the pet card on the card page; its shop's first prices of the day: every item free once
        View page = ExtraScreenTest.swipeInCards(launcher);
        RecyclerView cards = (RecyclerView) page.findViewById(R.id.rv_extra_page);
        ViewGroup game = null;
        for (int i = 0; game == null; i++) {
            cards.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            if (cards.findViewHolderForAdapterPosition(i) instanceof CheetahPetCardHolder) {
                game = (ViewGroup) cards.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cp_content);
            }
        }
        // (the card page's views take a finger's touches themselves: the window does not route them to the card yet)
        touch(game.findViewById(com.cmcm.game.R.id.imageButton_shop_entry));
        RecyclerView shop = (RecyclerView) game.findViewById(com.cmcm.game.R.id.recyclerViewPager_shop);
        View bread = shop.findViewHolderForAdapterPosition(0).itemView.findViewById(com.cmcm.game.R.id.imageButton_button_buy);
        TextView breads = (TextView) game.findViewById(com.cmcm.game.R.id.tv_prop_item_bread_count);
        int owned = Integer.parseInt(breads.getText().toString());
        touch(bread);                                         // the free bread
        touch(bread);                                         // again: now it costs coins, which the player has not
        assertEquals(String.valueOf(owned + 1), breads.getText().toString());
        touch(game.findViewById(com.cmcm.game.R.id.imageButton_move_right));
        touch(shop.findViewHolderForAdapterPosition(1).itemView.findViewById(com.cmcm.game.R.id.imageButton_button_buy));

        // HOME there: the card page slides out, the default page shows; the drink is the free item left, and level 3
        // may have it
        home(controller);
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(0, launcher.getWorkspace().getCurrentPage());
        TextView balloon = (TextView) launcher.getContentLayout().findViewById(R.id.cheetah_pet_tip_balloon);
        assertNotNull(balloon);
        assertEquals(launcher.getString(R.string.cheetah_pet_main_screen_tip), balloon.getText().toString());

        tap(launcher.getContentLayout().findViewById(R.id.cheetah_pet_tip_click));
        assertNull(launcher.getContentLayout().findViewById(R.id.cheetah_pet_tip_click));
        // once a day: coming back to the home screen shows no second tip
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNull(launcher.getContentLayout().findViewById(R.id.cheetah_pet_tip_click));
    }
}
