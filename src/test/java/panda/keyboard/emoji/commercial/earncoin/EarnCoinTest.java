/*
 * Runs the earn-coin module under Robolectric against a JsonStubServer that answers each path with
 * fixed JSON. setUp stores the server's URL in the module's prefs, binds EarnManagerService so
 * EarnManagerClient reaches it through a binder, and applies the policy choice so the launcher
 * starts the module. Each test then uses waitFor to drain the main looper until the asynchronous
 * replies have landed. The tests cover the client's task state, the earn page opened from the
 * launcher card, the withdraw button, and the withdraw flow through its dialogs into the history
 * page. tearDown stops the server and clears the policy flag.
 */
package panda.keyboard.emoji.commercial.earncoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.business.sdk.BusinessSdkJobsTest;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.extrascreen.CardPageTest;
import com.telbenex.launcher.extrascreen.ExtraScreenTest;
import com.telbenex.launcher.extrascreen.extrapage.holder.EarnCashCardHolder;
import com.telbenex.launcher.shortcut.PolicyAuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import panda.keybaord.emoji.commercial.R;
import panda.keyboard.emoji.commercial.CommercialManager;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnManagerClient;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnManagerService;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnTask;
import stubserver.JsonStubServer;

/** Earn-coin against the local rewards server: the shared task state, withdraw and its history. */
@RunWith(RobolectricTestRunner.class)
public class EarnCoinTest {
    private Application app;
    /**
     * Rebuilt for every test, so a test can replace a path's reply before it opens a page;
     * requests() lists the paths the module asked for, and tests use it to prove a call was or was
     * not made.
     */
    private JsonStubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The balance configs pair 1000 coins with cash 1 and 5000 coins with cash 5, so at a
        // 1200-coin balance only the first option is affordable; the withdraw test relies on that
        // split.
        server = new JsonStubServer()
                .reply("/tasks/getUserInfo", "{\"ret\":1,\"data\":{\"coins\":1200,\"cash\":1.2}}")
                .reply("/tasks/getTasks", "{\"ret\":1,\"data\":{\"tasks\":[{\"tid\":61,\"type\":6},"
                        + "{\"tid\":31,\"type\":3,\"rate\":20,\"level\":1,\"progress\":2},"
                        + "{\"tid\":21,\"type\":2,\"rate\":50,\"level\":2,\"progress\":0},"
                        + "{\"tid\":71,\"type\":7,\"rate\":30,\"progress\":2},"
                        + "{\"tid\":51,\"type\":5,\"rate\":10,\"progress\":5,\"sortOrder\":1}]}}")
                .reply("/withdraw/getBalanceInfo", "{\"code\":1,\"data\":{\"coins\":1200,\"configs\":["
                        + "{\"id\":3,\"coins\":1000,\"cash\":1,\"fee\":0.1},{\"id\":7,\"coins\":5000,\"cash\":5,\"fee\":0.5}]}}")
                .reply("/withdraw/applyByLevel", "{\"code\":1}")
                .reply("/withdraw/getWithdrawList", "{\"code\":1,\"data\":{\"list\":["
                        + "{\"amount\":1,\"status\":1,\"createTime\":1700049600},"
                        + "{\"amount\":5,\"status\":3,\"createTime\":1700136000}]}}");
        // commit() writes synchronously, so the server URL is already stored when the policy
        // choice below starts the module.
        app.getSharedPreferences(CommercialManager.PREFS, 0).edit().putString("server", server.baseUrl()).commit();
        // as Android does for the manifest's service when it is bound
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EarnManagerService.class),
                Robolectric.setupService(EarnManagerService.class).onBind(new Intent()));
        // the user agrees to the privacy policy: the launcher starts the earn-coin module as its host
        PolicyAuthManager.getInstance().applyPolicyChoice(true);
        // Runs the work the policy choice posted to the main looper, so the module has started
        // before any test body runs.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the agreed flag so the next test's setUp applies the choice again instead of
        // finding it already set.
        CommonPrefs.getInstance().setPolicyAgreed(false);
    }

    /**
     * Makes up to 1200 passes, each draining the main looper and then sleeping 10 ms, so it waits
     * about 12 s of wall time at most. Idling matters because Robolectric runs posted main-thread
     * work only when told to, and replies from background threads arrive that way. The final
     * assertTrue fails the test if the condition never held.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Test
    public void clientSharesTheServersTasksAcrossTheBinder() throws Exception {
        EarnManagerClient client = EarnManagerClient.getInstance();
        // getTask looks tasks up by type: type 6 maps to tid 61 in the getTasks reply. It returns
        // null until the client has the server's list.
        waitFor(() -> client.getTask(6) != null);
        assertEquals(61, client.getTask(6).tid);
        // 1200 is the coins value of the getUserInfo reply, read through the client.
        assertEquals(1200, client.getUserInfo().coins);
        // a task under its daily cap can be done; at the cap it can't
        EarnTask video = client.getTask(3);
        assertTrue(client.canDoTask(video));
        // The type-3 task arrives with progress 2, below the cap. Raising progress to the module's
        // video limit puts it at the cap, and the test expects canDoTask to refuse it there.
        video.progress = CommercialManager.getInstance().getVideoLimit();
        assertFalse(client.canDoTask(video));
    }

    /** The user's tap on a view of a shown screen, through its window. */
    private static void tap(View view) {
        // Dispatches a DOWN and then an UP at the view's centre, in window coordinates, through
        // the root view, so the touch goes through real hit testing. For example, a 100×40 view at
        // (20, 300) is hit at (70, 320). The final idle runs the click, which View posts to the
        // looper on ACTION_UP.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    private View row(android.widget.LinearLayout tasks, int title) {
        for (int i = 0; i < tasks.getChildCount(); i++) {
            // contentEquals compares against a CharSequence, which may be styled text rather than
            // a String. The method returns null when no row has that title.
            if (app.getString(title).contentEquals(((TextView) tasks.getChildAt(i).findViewById(R.id.earn_task_title)).getText())) {
                return tasks.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Gives the launcher a concrete screen size and density, so the card page has a layout to
     * swipe through and tap.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theEarnPageListsTodaysTasksAndStartsOne() throws Exception {
        // the earn-cash card of the launcher's card page opens the page
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get();
        BusinessSdkJobsTest.tap(launcher, CardPageTest.card(ExtraScreenTest.swipeInCards(launcher), EarnCashCardHolder.class).itemView);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AdEarnCoinMainActivity.class.getName(), started.getComponent().getClassName());
        AdEarnCoinMainActivity page = Robolectric.buildActivity(AdEarnCoinMainActivity.class, started).setup().visible().get();
        android.widget.LinearLayout tasks = page.findViewById(R.id.earn_task_list);
        // The rows come from the asynchronous getTasks reply. Five tasks are served, but four rows
        // are expected.
        waitFor(() -> tasks.getChildCount() == 4);
        ShadowLooper.idleMainLooper();
        // The 1200 coins from getUserInfo are shown with a thousands separator.
        assertEquals("1,200", ((TextView) page.findViewById(R.id.earn_coins)).getText().toString());
        View change = row(tasks, R.string.ad_task_change_theme);
        assertEquals("Earn up to 100 coins a day", ((TextView) change.findViewById(R.id.earn_task_reward)).getText().toString());

        tap(change);                                            // change the theme: the keyboard's theme page
        // The theme-change row starts an implicit intent, so only its action is checked.
        assertEquals("com.cmcm.keyboard.theme.mine", shadowOf(app).getNextStartedActivity().getAction());

        tap(row(tasks, R.string.ad_task_apply_theme));          // apply a theme: the launcher's theme store
        Intent store = shadowOf(app).getNextStartedActivity();
        // The store intent is checked through what the package manager resolves it to, not through
        // an explicit component.
        assertEquals(com.telbenex.launcher.wallpaper.PersonalizationActivity.class.getName(),
                app.getPackageManager().resolveActivity(store, 0).activityInfo.name);

        tap(row(tasks, R.string.ad_task_wheel));                // the wheel's five draws are used up today
        // The wheel task (type 5) arrives with progress 5. The page answers with a toast and
        // starts no activity, so the next started activity is null.
        assertEquals("You have done this task for today", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        tap(row(tasks, R.string.ad_task_watch_video));          // a video: no ad fills, nothing is counted
        // With no ad to show, the doTask path never reaches the server.
        assertFalse(server.requests().contains("/tasks/doTask"));
    }

    @Test
    public void theWithdrawButtonOpensTheWithdrawPageWhenNoOptionIsOffered() throws Exception {
        // Replaces the balance reply before the page opens, so the page sees an empty options
        // list.
        server.reply("/withdraw/getBalanceInfo", "{\"code\":1,\"data\":{\"coins\":1200,\"configs\":[]}}");
        // the earn-cash card's intent
        Intent open = new Intent(app, AdEarnCoinMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolving the intent proves the activity is registered in the manifest, as the card's
        // real launch needs.
        assertEquals(AdEarnCoinMainActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        AdEarnCoinMainActivity page = Robolectric.buildActivity(AdEarnCoinMainActivity.class, open).setup().visible().get();
        View withdraw = page.findViewById(R.id.earn_withdraw);
        // The button stays disabled until the balance reply arrives. A method reference serves as
        // the Callable.
        waitFor(withdraw::isEnabled);
        tap(withdraw);
        assertEquals(WithDrawActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawingSendsTheEmailAndOpensTheHistory() throws Exception {
        WithDrawActivity activity = Robolectric.buildActivity(WithDrawActivity.class).setup().visible().get();
        TextView balance = activity.findViewById(R.id.text_balance_value);
        // The displayed balance is the coins value of getBalanceInfo, with a separator.
        waitFor(() -> "1,200".contentEquals(balance.getText()));
        RecyclerView options = activity.findViewById(R.id.withdraw_recycler_view);
        // A RecyclerView creates no child rows until it is measured and laid out. After this
        // layout, child 0 is the 1000-coin option and child 1 is the 5000-coin option.
        options.measure(0, 0);
        options.layout(0, 0, 720, 1000);

        options.getChildAt(1).performClick();                   // 5000 coins: more than the balance
        activity.findViewById(R.id.with_draw_btn).performClick();
        Dialog tooLow = ShadowDialog.getLatestDialog();
        assertNotNull(tooLow.findViewById(R.id.text_ok));
        assertTrue(tooLow instanceof WithDrawBalanceNotEnoughDialog);
        // Dismissed so that only the email dialog is on screen for the next attempt.
        tooLow.dismiss();

        options.getChildAt(0).performClick();                   // 1000 coins
        activity.findViewById(R.id.with_draw_btn).performClick();
        Dialog email = ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.edit_text_email)).setText("not-an-email");
        email.findViewById(R.id.text_ok).performClick();
        // A malformed address shows the error tip and leaves the dialog open.
        assertEquals(View.VISIBLE, email.findViewById(R.id.email_format_error_tip).getVisibility());
        ((EditText) email.findViewById(R.id.edit_text_email)).setText("me@example.com");
        email.findViewById(R.id.text_ok).performClick();
        // After a valid address, the latest dialog is the confirmation dialog, and its OK is what
        // sends applyByLevel.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();   // confirm

        waitFor(() -> server.requests().contains("/withdraw/applyByLevel"));
        // The history page is started only after the apply reply comes back. The loop therefore
        // polls up to 1200 times, idling and sleeping, until an activity has been started.
        Intent next = null;
        for (int i = 0; i < 1200 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(WithDrawRecordActivity.class.getName(), next.getComponent().getClassName());

        WithDrawRecordActivity history = Robolectric.buildActivity(WithDrawRecordActivity.class, next).setup().get();
        android.widget.LinearLayout list = history.findViewById(R.id.withdraw_record_list);
        // The two entries of the getWithdrawList reply, in the reply's order.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Submitted", ((TextView) list.getChildAt(0).findViewById(R.id.withdraw_record_status)).getText().toString());
        // The first entry's status 1 is shown as Submitted and its amount 1 as US $ 1.0.
        assertEquals("US $ 1.0", ((TextView) list.getChildAt(0).findViewById(R.id.withdraw_record_amount)).getText().toString());
        // each request's day (noon UTC, the same day in the time zones of this test's machines)
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.withdraw_record_time)).getText().toString().startsWith("2023-11-15 "));
        // The second createTime is 86400 s (one day) after the first: 1700136000 − 1700049600 =
        // 86400. The displayed days therefore differ by one.
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.withdraw_record_time)).getText().toString().startsWith("2023-11-16 "));
    }
}
