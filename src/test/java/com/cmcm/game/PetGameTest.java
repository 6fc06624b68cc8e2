/*
 * Drives the pet game inside its card layout in Robolectric: each test clears the game's
 * preference singletons, inflates the card into a fresh Activity, seeds player, room, prop or gift
 * preferences, and then builds a GameManager on the card's content LinearLayout. Input is
 * simulated with synthetic touch events or performClick, and the main looper's clock is advanced
 * with idleFor so posted animations and state changes run. Results are read back from the
 * on-screen TextViews and from the same preference singletons the game writes. Time away from the
 * card is simulated by pausing, rewinding the stored last-seen time, and resuming.
 */
package com.cmcm.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.game.preference.GuidePreference;
import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.game.preference.RoomPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** The pet game as its card hosts it: GameManager on a LinearLayout, then the player's taps. */
@RunWith(RobolectricTestRunner.class)
public class PetGameTest {
    /**
     * Rebuilt before every test, so the preference singletons are bound to this Activity.
     */
    private Activity activity;
    /**
     * The cp_content container the game builds its UI into; every view lookup goes through it.
     */
    private LinearLayout root;
    /**
     * Set by openCard; null in tests until the card is opened.
     */
    private GameManager game;

    /**
     * Runs before each test, so every test starts from singletons that have not yet been created.
     */
    @Before
    public void resetPreferences() throws Exception {
        // the game's preference singletons keep the first context they see
        for (String name : new String[]{"DateChangePreference", "GuidePreference", "OldPlayerPreference",
                "PlayerPreference", "PropPreference", "RoomPreference", "ShopPreference"}) {
            // Each listed class must have a static field named instance; setting it to null forces
            // the next getInstance call to bind to the new Activity.
            Field instance = Class.forName("com.cmcm.game.preference." + name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated without a parent and then set as the content view, so the card is attached to a
        // real window that can later be measured in layOut.
        View card = android.view.LayoutInflater.from(activity).inflate(R.layout.cheetah_pet_card_layout, null);
        activity.setContentView(card);
        root = (LinearLayout) card.findViewById(R.id.cp_content);
    }

    /** A player who has done the tutorials, with every room open. */
    private void returningPlayer(int level, int coins) {
        GuidePreference guide = GuidePreference.getInstance(activity);
        for (String key : new String[]{"guide_system", "guide_shop", "guide_sleep", "guide_work"}) {
            guide.putBoolean(key, true);
        }
        PlayerPreference player = PlayerPreference.getInstance(activity);
        // A false PL_FIRST_IN skips the first-run tutorial, which
        // aNewPlayerIsTaughtToFeedThePetFirst relies on by not calling this method.
        player.putBoolean("PL_FIRST_IN", false);
        player.putInt("PL_LVL", level);
        player.putInt("PL_COIN", coins);
        RoomPreference.getInstance(activity).putInt("room_lock", 3);
    }

    private void openCard() {
        game = new GameManager(activity, root);
        // initGame must come before startGame; the 200 ms idle then lets the main-looper tasks
        // they post finish before the first assertion.
        game.initGame();
        game.startGame();
        idle(Duration.ofMillis(200));
    }

    private void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Sends a down and then an up at (1,1) with the same timestamp, so the view sees a tap at its
     * top-left corner. The 100 ms idle lets the handler's posted work run.
     */
    private void tap(int id) {
        View view = root.findViewById(id);
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(Duration.ofMillis(100));
    }

    /**
     * Searches only inside containerId, then casts to TextView; a missing id or a non-text view
     * throws instead of returning a value.
     */
    private String text(int containerId, int id) {
        return ((TextView) root.findViewById(containerId).findViewById(id)).getText().toString();
    }

    private String coins() {
        return text(R.id.game_ui_character, R.id.textView_money);
    }

    @Test
    public void openingThePetCardShowsThePetsCoinsAndRooms() {
        returningPlayer(3, 150);
        openCard();
        assertEquals("150", coins());
        assertEquals("3", text(R.id.game_ui_character, R.id.textView_level));
        assertEquals(View.VISIBLE, root.findViewById(R.id.imageButton_shop_entry).getVisibility());
        // The loading container is expected to have no children once the 200 ms idle in openCard
        // has passed.
        assertEquals(0, ((android.view.ViewGroup) root.findViewById(R.id.game_loading)).getChildCount());
    }

    /**
     * -1 is returned for a key that was never written, so it is distinguishable from real stats.
     */
    private float pref(String key) {
        return PlayerPreference.getInstance(activity).getFloat(key, -1);
    }

    @Test
    public void tappingFoodFeedsThePetWhatTheFoodGives() {
        // Stats are seeded before openCard so the game reads them at start; bread 2 and drink 1
        // are the starting stock.
        returningPlayer(2, 100);                              // vitality counts from level 2 on
        PlayerPreference player = PlayerPreference.getInstance(activity);
        player.putFloat("PL_SATIETY", 40);
        player.putFloat("PL_VITALITY", 20);
        player.putFloat("PL_EXP", 0);
        player.putFloat("PL_ACCELERATE", 0);
        com.cmcm.game.preference.PropPreference.getInstance(activity).putInt("BREAD", 2);
        com.cmcm.game.preference.PropPreference.getInstance(activity).putInt("DRINK", 1);
        openCard();

        tap(R.id.img_prop_item_bread);                        // 20 satiety, 10 experience
        tap(R.id.img_prop_item_drink);                        // 10 satiety, 25 vitality, 17 experience
        // The second drink tap comes after a one-second pause, with the drink count already at 0.
        idle(Duration.ofSeconds(1));
        tap(R.id.img_prop_item_drink);                        // none left: nothing is eaten

        assertEquals("1", text(R.id.game_ui_prop, R.id.tv_prop_item_bread_count));
        assertEquals("0", text(R.id.game_ui_prop, R.id.tv_prop_item_drink_count));
        // Worked through: satiety 40 + 20 + 10 = 70, vitality 20 + 25 = 45, and experience 0 + 10
        // + 17 = 27. The third tap adds nothing.
        assertEquals(70, pref("PL_SATIETY"), 0.5f);
        assertEquals(45, pref("PL_VITALITY"), 0.5f);
        assertEquals(10 + 17, pref("PL_EXP"), 0.01f);
        // uiModules is private, so ReflectionHelpers reads it to reach the HUD panel.
        GameUiModules ui = org.robolectric.util.ReflectionHelpers.getField(game, "uiModules");
        assertEquals(2, ui.getHudPanel().getProp(com.cmcm.game.food.FoodType.DRINK).getCode());   // its id in shop_item.json
    }

    @Test
    public void buyingInTheShopAddsAPropAndChargesTheRollingPrice() {
        returningPlayer(1, 100);
        openCard();
        tap(R.id.imageButton_shop_entry);
        // The shop list appears only after the entry tap, so it is looked up after that tap.
        android.support.v7.widget.RecyclerView shop = root.findViewById(R.id.recyclerViewPager_shop);
        assertEquals(View.VISIBLE, ((android.view.ViewGroup) root.findViewById(R.id.game_ui_shop)).getChildAt(0).getVisibility());
        // The first shop item is bread: each buy raises the bread count.
        View buy = shop.getChildAt(0).findViewById(R.id.imageButton_button_buy);

        buy.performClick();   // today's first bread is free
        idle(Duration.ofMillis(100));
        // The bread count is expected to start at 3 without the test setting it. The first buy
        // leaves the coins at 100 and raises bread to 4, and the second costs 100 - 95 = 5 coins.
        assertEquals("100", coins());
        assertEquals("4", text(R.id.game_ui_prop, R.id.tv_prop_item_bread_count));

        buy.performClick();   // then the discount price
        idle(Duration.ofMillis(100));
        assertEquals("95", coins());
        assertEquals("5", text(R.id.game_ui_prop, R.id.tv_prop_item_bread_count));
    }

    /** Leaves the card for a while: the game catches up on the time away when it is shown again. */
    private void awayFor(Duration away) {
        // Pausing first means the game reads the rewound PL_LAST_TIME only when it resumes, as
        // elapsed time since it was last shown.
        game.pauseGame();
        idle(Duration.ofMillis(100));
        // Moves the last-seen time back by the absence; 10 minutes, for example, is 600000 ms
        // earlier than now.
        PlayerPreference.getInstance(activity).putString("PL_LAST_TIME",
                String.valueOf(System.currentTimeMillis() - away.toMillis()));
        game.resumeGame();
        idle(Duration.ofMillis(200));
    }

    private int petState() {
        // -1 means no pet state has been stored.
        return PlayerPreference.getInstance(activity).getInt("PL_PETSTATE", -1);
    }

    private View maskChild(int index) {
        // Which child does what depends on the current room: in the workroom child 0 starts work,
        // and in the bedroom child 1 puts the pet to bed while child 0 is the sleep mask.
        return ((android.view.ViewGroup) root.findViewById(R.id.mask_layout)).getChildAt(index);
    }

    @Test
    public void workingEarnsCoinsWhenTheWorkIsStopped() {
        returningPlayer(3, 100);
        openCard();
        tap(R.id.imageButoon_workroom);                       // go to the workroom
        tapView(maskChild(0));                                // start working
        // The state is stored as soon as the tap is handled, before any time passes.
        assertEquals(com.cmcm.game.pet.state.PetState.WORKING.getValue(), petState());

        awayFor(Duration.ofMinutes(10));
        // After 10 minutes away at least 10 coins must be pending, and they are only credited to
        // the coins when the work ends.
        float earned = pref("PL_WORK_EARN");
        assertTrue(earned >= 10);
        tap(R.id.imageButoon_workroom);                       // the workroom button ends the work

        // The HUD shows the integer part of the pending earnings added to the starting 100, and
        // the pending value is reset to 0.
        assertEquals(100 + (int) earned, Integer.parseInt(coins()));
        assertEquals(0f, pref("PL_WORK_EARN"), 0f);
        assertEquals(com.cmcm.game.pet.state.PetState.IDLE.getValue(), petState());
    }

    @Test
    public void sleepingRecoversVitalityAndTheMaskEndsItForFree() {
        returningPlayer(3, 500);
        // Low vitality leaves room for sleep to restore it; 500 coins is what the free wake-up
        // must leave untouched.
        PlayerPreference.getInstance(activity).putFloat("PL_VITALITY", 20);
        openCard();
        tap(R.id.imageButton_bedroom);
        tapView(maskChild(1));                                // put the pet to bed
        assertEquals(com.cmcm.game.pet.state.PetState.SLEEPING.getValue(), petState());

        awayFor(Duration.ofMinutes(10));
        float rested = pref("PL_VITALITY");
        // Ten minutes asleep must lift vitality from 20 to above 30 without waking the pet.
        assertTrue(rested > 30);
        assertEquals(com.cmcm.game.pet.state.PetState.SLEEPING.getValue(), petState());

        tapView(maskChild(0));                                // the sleep mask ends the sleep
        // 1.5 s lets the wake-up finish before coins and vitality are read; vitality may drift by
        // at most 1 from the rested value.
        idle(Duration.ofMillis(1500));

        assertEquals("500", coins());
        assertEquals(rested, pref("PL_VITALITY"), 1f);
        assertEquals(com.cmcm.game.pet.state.PetState.IDLE.getValue(), petState());
    }

    @Test
    public void aSleepSpreadOverTwoReturnsEarnsTheExperienceOfAllItsRest() {
        returningPlayer(3, 500);
        PlayerPreference player = PlayerPreference.getInstance(activity);
        player.putFloat("PL_VITALITY", 20);
        // A fixed maximum of 100 makes the expected experience (100 - 20) * 0.2 = 16 exact.
        player.putFloat("PL_VITALITY_MAX", 100);
        player.putFloat("PL_ACCELERATE", 0);
        player.putFloat("PL_EXP", 0);
        openCard();
        tap(R.id.imageButton_bedroom);
        tapView(maskChild(1));                                // put the pet to bed

        // The first return is short, so the sleep continues and the experience for rest must not
        // be lost across the two returns.
        awayFor(Duration.ofMinutes(10));                      // back while it still sleeps
        assertEquals(com.cmcm.game.pet.state.PetState.SLEEPING.getValue(), petState());
        awayFor(Duration.ofHours(3));                         // back after it woke up

        assertTrue(petState() != com.cmcm.game.pet.state.PetState.SLEEPING.getValue());
        assertEquals((100 - 20) * 0.2f, pref("PL_EXP"), 0.5f);   // sleep experience rate 0.2
    }

    @Test
    public void roomButtonsSwitchTheRoomAndLowLevelsKeepRoomsLocked() {
        returningPlayer(2, 100);
        // room_lock 0 with level 2 leaves the bedroom available and the workroom locked.
        RoomPreference.getInstance(activity).putInt("room_lock", 0);
        openCard();
        // The lock shows through the visibility of each progress bar's parent: VISIBLE for the
        // bedroom and INVISIBLE for the workroom.
        assertEquals(View.VISIBLE, ((View) root.findViewById(R.id.progress_bedroom).getParent()).getVisibility());
        assertEquals(View.INVISIBLE, ((View) root.findViewById(R.id.progress_workroom).getParent()).getVisibility());

        tap(R.id.imageButton_bedroom);
        // room_state stores the RoomType ordinal, so these checks depend on the enum's declaration
        // order.
        assertEquals(com.cmcm.game.input.RoomType.BETROOM.ordinal(),
                RoomPreference.getInstance(activity).getInt("room_state", -1));
        tap(R.id.imageButoon_diningroom);
        assertEquals(com.cmcm.game.input.RoomType.DININGROOM.ordinal(),
                RoomPreference.getInstance(activity).getInt("room_state", -1));
    }

    @Test
    public void theGiftBoxPaysTheLevelRewardAndSetsUpTheNextOne() {
        returningPlayer(3, 100);
        PlayerPreference player = PlayerPreference.getInstance(activity);
        // The gift box for level 2 is seeded with 100 coins and 2 bread waiting to be claimed.
        player.putInt("GF_LVL", 2);
        player.putInt("GF_COIN_LEFT", 100);
        player.putInt("GF_BREAD_LEFT", 2);
        openCard();
        root.findViewById(R.id.btn_gift_box).performClick();
        idle(Duration.ofMillis(100));
        assertEquals("X 100", text(R.id.game_ui_poppanel, R.id.gift_text_coin));
        // The bread count is read before claiming, so the +2 check works whatever the starting
        // stock is.
        int bread = Integer.parseInt(text(R.id.game_ui_prop, R.id.tv_prop_item_bread_count));

        root.findViewById(R.id.gift_btn_get).performClick();
        idle(Duration.ofMillis(100));

        // The claim pays 100 + 100 = 200 coins and adds 2 bread, then moves GF_LVL to 3 and loads
        // that level's 150 coins.
        assertEquals("200", coins());
        assertEquals(String.valueOf(bread + 2), text(R.id.game_ui_prop, R.id.tv_prop_item_bread_count));
        assertEquals(3, player.getInt("GF_LVL", -1));
        assertEquals(150, player.getInt("GF_COIN_LEFT", -1));   // level 3's gift from gift.json
    }

    @Test
    public void theLastGiftBoxCannotBeClaimedAgain() {
        returningPlayer(20, 100);
        PlayerPreference player = PlayerPreference.getInstance(activity);
        player.putInt("GF_LVL", 20);                         // the last level in gift.json
        player.putInt("GF_BREAD_LEFT", 2);
        openCard();
        root.findViewById(R.id.btn_gift_box).performClick();
        idle(Duration.ofMillis(100));
        root.findViewById(R.id.gift_btn_get).performClick();
        idle(Duration.ofMillis(100));

        // Claiming at level 20 moves GF_LVL past the last level to 21 and empties the bread left.
        assertEquals(21, player.getInt("GF_LVL", -1));
        assertEquals(0, player.getInt("GF_BREAD_LEFT", -1));
    }

    @Test
    public void foodOverThePropCapStaysInTheGiftBox() {
        returningPlayer(3, 100);
        PlayerPreference player = PlayerPreference.getInstance(activity);
        player.putInt("GF_LVL", 2);
        // Fifty bread is more than the prop cap allows, so the claim cannot be completed.
        player.putInt("GF_BREAD_LEFT", 50);
        openCard();
        root.findViewById(R.id.btn_gift_box).performClick();
        idle(Duration.ofMillis(100));
        root.findViewById(R.id.gift_btn_get).performClick();
        idle(Duration.ofMillis(100));

        // Some bread stays in the box, the level stays at 2, the tip is shown, and the claim
        // button is disabled.
        assertTrue(player.getInt("GF_BREAD_LEFT", 0) > 0);
        assertEquals(2, player.getInt("GF_LVL", -1));
        assertEquals(View.VISIBLE, root.findViewById(R.id.gift_text_tip).getVisibility());
        assertTrue(!root.findViewById(R.id.gift_btn_get).isEnabled());
    }

    /** The top step of the running tutorial: its full-screen mask. */
    private View guideMask() {
        android.view.ViewGroup guide = root.findViewById(R.id.guide);
        // Walks the guide's children from last to first and returns the background of the first
        // visible one, or null if none is visible.
        for (int i = guide.getChildCount() - 1; i >= 0; i--) {
            View step = guide.getChildAt(i);
            if (step.getVisibility() == View.VISIBLE) {
                return step.findViewById(R.id.imageView_Background);
            }
        }
        return null;
    }

    /**
     * Like tap, but at chosen coordinates on an already found view, so the guide mask can be hit
     * inside its hole.
     */
    private void touchDown(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(Duration.ofMillis(100));
    }

    @Test
    public void aNewPlayerIsTaughtToFeedThePetFirst() {
        // There is no returningPlayer call, so the default preferences leave the tutorial
        // unfinished, as the first assertion checks.
        openCard();
        assertTrue(!GuidePreference.getInstance(activity).getBoolean("guide_system", false));
        touchDown(guideMask(), 5, 5);                         // "Your pet is hungry!"
        idle(Duration.ofSeconds(5));                          // the bread icon flies to the food bar
        // The hole is given in unscaled units, with its center at (97, 157), and ScreenUtils
        // scales it to the screen. Tapping its center hits the spot the tutorial leaves open.
        android.graphics.Rect hole = com.cmcm.game.util.ScreenUtils.scaleRect(new android.graphics.Rect(72, 132, 122, 182));
        touchDown(guideMask(), hole.centerX(), hole.centerY()); // "Tap the bread to feed it"
        // The tutorial counts as done, and PL_FIRST_IN as cleared, only after the bread is
        // actually tapped.
        tap(R.id.img_prop_item_bread);

        assertTrue(GuidePreference.getInstance(activity).getBoolean("guide_system", false));
        assertTrue(!PlayerPreference.getInstance(activity).getBoolean("PL_FIRST_IN", true));
    }

    @Test
    public void decorationsAreBoughtWithCoinsAndPlacedInASlot() {
        returningPlayer(3, 1000);
        openCard();
        root.findViewById(R.id.decorate_entry_imgBtn).performClick();
        idle(Duration.ofMillis(100));
        // The fridge slot's button is found by its tag, and touching it lists the decorations for
        // that slot.
        View fridge = root.findViewById(R.id.decorate_solt_fridge).findViewWithTag("slot_btn");
        touchDown(fridge, 1, 1);
        android.support.v7.widget.RecyclerView items = root.findViewById(R.id.decorate_recyclerview);
        items.scrollToPosition(1);
        // Without a measure and layout pass the RecyclerView has created no view holders, so
        // findViewHolderForAdapterPosition would return null.
        layOut();
        View item = items.findViewHolderForAdapterPosition(1).itemView;  // the first one for sale

        item.findViewById(R.id.btn_decorate_unown).performClick();   // buy
        idle(Duration.ofMillis(100));
        int coins = Integer.parseInt(coins());
        // 1000 - 800 means the item costs 200. After buying, the use button is shown.
        assertEquals(800, coins);                                    // its price in decorationinfo.json
        assertEquals(View.VISIBLE, item.findViewById(R.id.btn_decorate_use).getVisibility());

        item.findViewById(R.id.btn_decorate_use).performClick();     // place it in the slot
        idle(Duration.ofMillis(100));
        // Placing the item costs nothing, so the coins stay as they were after buying.
        assertEquals(coins, Integer.parseInt(coins()));
        layOut();
        // Fetched again after a new layout because the holder at position 1 can be rebound once
        // the item is in use.
        item = items.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, item.findViewById(R.id.decorate_use_layout).getVisibility());   // in use now
    }

    @Test
    public void aSlotThisVersionLacksDoesNotStopTheCardOpening() {
        returningPlayer(3, 150);
        // data stored by an older version: a slot this one no longer has, the wall clock the player placed,
        // and a desk whose seven days have run out since
        com.cmcm.game.decoration.DecorationDataStore.writeFile(activity,
                com.cmcm.game.decoration.DecorationPaths.slotItemDataFile,
                "[{\"slotId\":99,\"sceneId\":2,\"isForce\":false,\"defDecorationId\":-1,\"decorationId\":-1},"
                        + "{\"slotId\":0,\"sceneId\":2,\"isForce\":true,\"defDecorationId\":1,\"decorationId\":2},"
                        + "{\"slotId\":1,\"sceneId\":2,\"isForce\":true,\"defDecorationId\":4,\"decorationId\":5}]");
        long now = System.currentTimeMillis();
        com.cmcm.game.decoration.DecorationDataStore.writeFile(activity,
                com.cmcm.game.decoration.DecorationPaths.decorationItemDataFile,
                "[" + boughtDecoration(2, 0, now) + "," + boughtDecoration(5, 1, now - TimeUnit.DAYS.toMillis(8)) + "]");
        openCard();

        assertEquals("150", coins());
        // Opening must still finish with the stored coins, and leave DB_DATABASE_VERSION at 1.
        assertEquals(1, com.cmcm.game.preference.DateChangePreference.getInstance(activity)
                .getInt("DB_DATABASE_VERSION", 0));
        java.util.List<com.cmcm.game.decoration.model.bean.SlotEntry> slots = new java.util.ArrayList<>();
        com.cmcm.game.decoration.DecorationDataStore.loadSlotItems(activity, slots);
        // The list at index 1 must still hold slot 0 with the placed clock, id 2.
        assertEquals(0, slots.get(1).getSlotId());
        assertEquals(2, slots.get(1).getDecorationId());
    }

    /**
     * Builds one stored decoration record. Only id, slotId and buyTime vary; usefulLife 7 and
     * price 200 are the same for all.
     */
    private static String boughtDecoration(int id, int slotId, long buyTime) {
        return "{\"decorationId\":" + id + ",\"name\":\"\",\"slotId\":" + slotId + ",\"usefulLife\":7,\"openLevel\":2,"
                + "\"bonus\":0,\"price\":200,\"resName\":\"\",\"buyTime\":" + buyTime + ",\"stateId\":3,\"dotState\":0}";
    }

    private void layOut() {
        View screen = activity.getWindow().getDecorView();
        // Both MeasureSpecs are EXACTLY, so the window is forced to 720 by 1280 whatever its
        // content asks for.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
    }

    /**
     * The same down-and-up at (1,1) as tap, but on a given view such as a mask child, which has no
     * id to look up.
     */
    private void tapView(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(Duration.ofMillis(100));
    }
}
