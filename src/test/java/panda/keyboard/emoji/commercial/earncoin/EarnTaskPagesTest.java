/*
 * Checks the earn-page tasks that open pages of their own (the game, the lottery wheel and the
 * news-reading ladder) under Robolectric, against a JsonStubServer. setUp stores the server URL
 * and a task key in the module's prefs and agrees to the policy. Tests reach into activities with
 * ReflectionHelpers to get the web view, the game's JavaScript bridge, its popup and its score.
 * The ladder tests open NewsReadStepRewardActivity with a RewardModel parsed from ladder JSON.
 * They drive its countdown by advancing the main looper's clock, and they count getLadderInfo
 * requests to see how often the page fetches again.
 */
package panda.keyboard.emoji.commercial.earncoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcm.lotterysdk.ui.widget.LotteryEnterView;
import com.cmcm.lotterysdk.ui.widget.LotteryEntranceView;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.shortcut.PolicyAuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import panda.keybaord.emoji.commercial.R;
import panda.keyboard.emoji.commercial.CommercialManager;
import panda.keyboard.emoji.commercial.earncoin.model.RewardModel;
import panda.keyboard.emoji.commercial.game.H5GameActivity;
import panda.keyboard.emoji.commercial.lottery.ui.LotteryActivity;
import stubserver.JsonStubServer;

/** The earn page's tasks that open pages of their own, after the user agreed to the policy at start. */
@RunWith(RobolectricTestRunner.class)
public class EarnTaskPagesTest {
    private Application app;
    private JsonStubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The doTask reply grants 20 coins, which the game test later finds in its popup. By
        // default the ladder has 5 reads, with the first rung ready to claim.
        server = new JsonStubServer()
                .reply("/tasks/getUserInfo", "{\"ret\":1,\"data\":{\"coins\":100,\"cash\":0.1}}")
                .reply("/tasks/getTasks", "{\"ret\":1,\"data\":{\"tasks\":[{\"tid\":81,\"type\":8,\"rate\":30},"
                        + "{\"tid\":51,\"type\":5,\"rate\":10,\"progress\":1}]}}")
                .reply("/tasks/doTask", "{\"ret\":1,\"msg\":\"\",\"data\":{\"coins\":20}}")
                .reply("/tasks/getLadderInfo", ladder(5, true))
                .reply("/tasks/receiveLadderReward", "{\"ret\":1,\"msg\":\"ok\"}");
        // task_key is the key the score is encrypted with. One test removes it to make sending
        // impossible; every other test keeps it.
        app.getSharedPreferences(CommercialManager.PREFS, 0).edit().putString("server", server.baseUrl())
                .putString("task_key", "0123456789abcdef").commit();
        // the user agrees to the privacy policy: the launcher starts the earn-coin module with its own host config
        PolicyAuthManager.getInstance().applyPolicyChoice(true);
        // Runs the module start posted by the policy choice before the test body.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        server.stop();
        CommonPrefs.getInstance().setPolicyAgreed(false);
    }

    /** The reading ladder as the server counts it: rungs of 50 and 100 coins at 5 and 10 reads. */
    private static String ladder(int reads, boolean firstClaimable) {
        // 3600 seconds, which the page shows as 00:59:59 once it is open.
        return ladder(reads, firstClaimable, 3600);
    }

    /** The same with the seconds left until the ladder is counted anew. */
    private static String ladder(int reads, boolean firstClaimable, int countDown) {
        // For example, ladder(10, false, 3600) gives currentCount 10, marks the first rung
        // received and not receivable, and makes the second rung receivable because 10 >= 10. With
        // 5 reads, the second rung is never receivable.
        return "{\"ret\":1,\"data\":{\"countDown\":" + countDown + ",\"currentCount\":" + reads + ",\"laddersInfo\":["
                + "{\"coins\":50,\"targetTimes\":5,\"receivable\":" + firstClaimable + ",\"received\":" + !firstClaimable + "},"
                + "{\"coins\":100,\"targetTimes\":10,\"receivable\":" + (reads >= 10) + "}]}}";
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Unlike the other test class's helper, this one stops on a 15 s wall-clock deadline and
        // moves the looper clock 50 ms per pass. Delayed work such as countdown ticks runs while
        // it waits.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !condition.call()) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** Opens the earn page (the earn-cash card's door) and taps the task with the given title. */
    private Intent tapTask(int title) throws Exception {
        // Opened without an intent, as the card's explicit launch carries no extras. Both served
        // tasks must appear as rows before the search starts.
        AdEarnCoinMainActivity page = Robolectric.buildActivity(AdEarnCoinMainActivity.class).setup().get();
        LinearLayout tasks = page.findViewById(R.id.earn_task_list);
        waitFor(() -> tasks.getChildCount() == 2);
        for (int i = 0; i < tasks.getChildCount(); i++) {
            View row = tasks.getChildAt(i);
            if (app.getString(title).equals(((TextView) row.findViewById(R.id.earn_task_title)).getText().toString())) {
                // performClick, not a touch, because the page is set up but never made visible.
                // Every row whose title matches is clicked.
                row.performClick();
            }
        }
        // Returns null if the click started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theGameTaskOpensTheGameAndItsScoreEarnsCoins() throws Exception {
        Intent started = tapTask(R.string.ad_task_game);
        assertEquals(H5GameActivity.class.getName(), started.getComponent().getClassName());
        // The tid is handed to the game page as an extra, so the later doTask request can name the
        // type-8 task.
        assertEquals(81, started.getIntExtra("tid", 0));

        H5GameActivity game = Robolectric.buildActivity(H5GameActivity.class, started).setup().visible()
                .windowFocusChanged(true).get();
        // no game page named by the task: the default game, from the games' host setting (this machine)
        assertEquals("http://127.0.0.1:1337/games/Knife-Hit-Online/index_kb_game.html",
                shadowOf((WebView) ReflectionHelpers.getField(game, "webView")).getLastLoadedUrl());

        // Gets the page's JavaScript bridge from the shadow WebView by the name it was registered
        // under. onGameEnd is then called by reflection, as the page's script would call it;
        // setAccessible lets the call through even if the bridge's class is not public.
        Object gamePage = shadowOf((WebView) ReflectionHelpers.getField(game, "webView")).getJavascriptInterface("GameJSInterface");
        Method onGameEnd = gamePage.getClass().getMethod("onGameEnd", int.class);
        onGameEnd.setAccessible(true);
        onGameEnd.invoke(gamePage, 120);
        // The popup is awaited only after the doTask request, because the popup shows the coins
        // from that reply.
        waitFor(() -> server.requests().contains("/tasks/doTask"));
        waitFor(() -> {
            PopupWindow popup = ReflectionHelpers.getField(game, "popupWindow");
            return popup != null && popup.isShowing();
        });
        PopupWindow popup = ReflectionHelpers.getField(game, "popupWindow");
        LinearLayout content = popup.getContentView().findViewById(R.id.pop_content);
        assertNotNull(content);
        // The popup's first line carries the 20 coins of the doTask reply.
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("20 coins"));
    }

    @Test
    public void aGameScoreOverThreeHundredCountsAsThreeHundred() throws Exception {
        H5GameActivity game = endGame(450);
        // Waiting for the request first ensures the score has been stored before it is read. 450
        // is stored as 300.
        waitFor(() -> server.requests().contains("/tasks/doTask"));
        assertEquals(300, ((java.util.concurrent.atomic.AtomicInteger) ReflectionHelpers.getField(game, "gameScore")).get());
    }

    @Test
    public void aGameScoreThatCannotBeSentEndsTheWaitWithAMessage() throws Exception {
        // no key shared with the rewards server yet: the score can't be encrypted
        app.getSharedPreferences(CommercialManager.PREFS, 0).edit().remove("task_key").commit();
        // Without task_key, the expected outcome is a failure toast, a closed wait dialog and no
        // doTask request.
        endGame(120);
        waitFor(() -> app.getString(R.string.ad_earned_cash_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(server.requests().contains("/tasks/doTask"));
    }

    /** Opens the game task and ends its game with the given score, as the game page reports it. */
    private H5GameActivity endGame(int score) throws Exception {
        Intent started = tapTask(R.string.ad_task_game);
        H5GameActivity game = Robolectric.buildActivity(H5GameActivity.class, started).setup().visible()
                .windowFocusChanged(true).get();
        Object gamePage = shadowOf((WebView) ReflectionHelpers.getField(game, "webView")).getJavascriptInterface("GameJSInterface");
        Method onGameEnd = gamePage.getClass().getMethod("onGameEnd", int.class);
        onGameEnd.setAccessible(true);
        // Returns the game as soon as the score is reported; callers wait for the results
        // themselves.
        onGameEnd.invoke(gamePage, score);
        return game;
    }

    @Test
    public void theLotteryTaskShowsTheEntranceAndTodaysDrawsLeft() throws Exception {
        Intent started = tapTask(R.string.ad_task_wheel);
        assertEquals(LotteryActivity.class.getName(), started.getComponent().getClassName());
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class, started).setup().visible().get();
        // The wheel task is served with progress 1 here, and the page is expected to show 4 draws
        // left.
        assertEquals(app.getString(R.string.lottery_draws_left, 4),
                ((TextView) lottery.findViewById(R.id.lottery_draws)).getText().toString());
        View wheel = lottery.findViewById(R.id.lottery_entrance);
        assertTrue(wheel instanceof LotteryEntranceView);
        // A positive width shows that the entrance has been laid out; equal sides show that it is
        // drawn square.
        assertTrue(wheel.getWidth() > 0);
        assertEquals(wheel.getWidth(), wheel.getHeight());
        assertTrue(lottery.findViewById(R.id.lottery_enter) instanceof LotteryEnterView);
    }

    @Test
    public void theReadingLadderPaysAClaimedRungAndFollowsNewReads() throws Exception {
        // what the news reader hands the page: the ladder the server gave it
        Intent intent = new Intent(app, NewsReadStepRewardActivity.class)
                .putExtra("reward_data", new com.google.gson.Gson().fromJson(ladder(5, true), RewardModel.class));
        // The first rung is ready to claim, so it shows the claim text; the second shows progress
        // as currentCount / targetTimes, here 5 / 10.
        NewsReadStepRewardActivity page = Robolectric.buildActivity(NewsReadStepRewardActivity.class, intent)
                .setup().visible().get();
        LinearLayout rungs = page.findViewById(R.id.news_reward_list);
        assertEquals(2, rungs.getChildCount());
        TextView first = rungs.getChildAt(0).findViewById(R.id.news_reward_coins_info);
        assertEquals(app.getString(R.string.bonus_get_newer), first.getText().toString());
        assertEquals("5 / 10", ((TextView) rungs.getChildAt(1).findViewById(R.id.news_reward_coins_info)).getText().toString());

        first.performClick();
        // Clicking the claimable rung sends receiveLadderReward. The congratulation view then
        // shows that rung's 50 coins.
        waitFor(() -> server.requests().contains("/tasks/receiveLadderReward"));
        TextView congrats = page.findViewById(R.id.tv_congrate_earn_coin);
        waitFor(() -> "50".contentEquals(congrats.getText()));
        page.findViewById(R.id.image_btn_receive).performClick();
        // After the reward is received, the first rung can no longer be tapped.
        assertFalse(rungs.getChildAt(0).findViewById(R.id.news_reward_coins_info).isEnabled());

        // five more articles read: the ladder is fetched again and the second rung can be claimed
        server.reply("/tasks/getLadderInfo", ladder(10, false));
        // The broadcast makes the page fetch the ladder again. It now gets ladder(10, false),
        // whose second rung is receivable.
        app.sendBroadcast(new Intent("panda.com.ladder.task.complete"));
        waitFor(() -> app.getString(R.string.bonus_get_newer).contentEquals(
                ((TextView) rungs.getChildAt(1).findViewById(R.id.news_reward_coins_info)).getText()));
    }

    /** What the news reader hands the page: the ladder the server gave it, shown. */
    private ActivityController<NewsReadStepRewardActivity> openLadder(String ladder) {
        Intent intent = new Intent(app, NewsReadStepRewardActivity.class)
                .putExtra("reward_data", new com.google.gson.Gson().fromJson(ladder, RewardModel.class));
        // Resolving the intent proves the page is registered in the manifest.
        String page = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(NewsReadStepRewardActivity.class.getName(), page);
        ActivityController<NewsReadStepRewardActivity> controller =
                Robolectric.buildActivity(NewsReadStepRewardActivity.class, intent).setup();
        // setup() alone leaves the window without app visibility, so the countdown's frames would
        // not run; showWindow supplies that visibility.
        showWindow(controller.get(), true);
        return controller;
    }

    /** What Android's window manager tells a started (true) or stopped (false) screen's window; its frames run. */
    private static void showWindow(android.app.Activity activity, boolean shown) {
        ((android.view.ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(shown);
        // Advancing 100 ms of looper time lets the frames scheduled by the visibility change run,
        // which refreshes the countdown text.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private int ladderFetches() {
        int fetches = 0;
        for (String request : server.requests()) {
            // startsWith counts a request even when more follows the path.
            if (request.startsWith("/tasks/getLadderInfo")) {
                fetches++;
            }
        }
        return fetches;
    }

    @Test
    public void theLadderCountdownGoesOnWhileTheUserIsAway() throws Exception {
        ActivityController<NewsReadStepRewardActivity> page = openLadder(ladder(5, true, 3600));
        TextView left = page.get().findViewById(R.id.news_reward_count_down);
        // 3600 seconds is shown as 00:59:59 once the page is open.
        assertEquals("00:59:59", left.getText().toString());

        // the user goes home for ten minutes, then comes back to the page
        page.pause().stop();
        // Hiding the window before the ten-minute jump means the page cannot tick while it is
        // away.
        showWindow(page.get(), false);
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        page.restart().start().resume();
        showWindow(page.get(), true);
        // Ten minutes of looper time pass while the page is stopped, and the text still drops by
        // exactly that much, from 00:59:59 to 00:49:59. The count therefore goes on during the
        // user's absence.
        assertEquals("00:49:59", left.getText().toString());
    }

    @Test
    public void aCountdownThatRunsOutStopsAtZeroAndFetchesTheLadderOnce() throws Exception {
        ActivityController<NewsReadStepRewardActivity> page = openLadder(ladder(5, true, 3));
        TextView left = page.get().findViewById(R.id.news_reward_count_down);
        // A 3-second countdown is shown as 00:00:02 once the page is open.
        assertEquals("00:00:02", left.getText().toString());

        // the time runs out: the page asks the server again, which counts no new round yet
        server.reply("/tasks/getLadderInfo", ladder(5, true, 0));
        // Two more seconds bring the countdown to zero, which makes the page fetch the ladder.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> ladderFetches() > 0);
        // 200 passes of 50 ms advance 10 s of looper time. The reply's countDown of 0 arrives
        // during them, and the test expects the text to stay at zero with no further fetch.
        for (int i = 0; i < 200; i++) {      // its reply comes in: ten more seconds on the page
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals("00:00:00", left.getText().toString());
        // One fetch in total: reaching zero with a zero reply does not make the page ask again.
        assertEquals(1, ladderFetches());
    }

    @Test
    public void aCountdownTheServerStartsLaterShowsTheTimeLeft() throws Exception {
        ActivityController<NewsReadStepRewardActivity> page = openLadder(ladder(5, true, 0));
        TextView left = page.get().findViewById(R.id.news_reward_count_down);

        // five more articles read: the ladder is fetched again, now with an hour to the next round
        server.reply("/tasks/getLadderInfo", ladder(10, false, 3600));
        app.sendBroadcast(new Intent("panda.com.ladder.task.complete"));
        // The only fetch is the one the broadcast causes. Its 3600-second countdown is shown from
        // 00:59: onward, even though the page opened at zero.
        waitFor(() -> ladderFetches() == 1 && left.getText().toString().startsWith("00:59:"));
    }
}
