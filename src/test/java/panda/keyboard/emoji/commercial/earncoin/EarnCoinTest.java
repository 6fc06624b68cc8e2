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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import panda.keybaord.emoji.commercial.R;
import panda.keyboard.emoji.commercial.CommercialConfig;
import panda.keyboard.emoji.commercial.CommercialListener;
import panda.keyboard.emoji.commercial.CommercialManager;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnManagerClient;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnManagerService;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnTask;
import stubserver.JsonStubServer;

/** Earn-coin against the local rewards server: the shared task state, withdraw and its history. */
@RunWith(RobolectricTestRunner.class)
public class EarnCoinTest {
    private Application app;
    private JsonStubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new JsonStubServer()
                .reply("/tasks/getUserInfo", "{\"ret\":1,\"data\":{\"coins\":1200,\"cash\":1.2}}")
                .reply("/tasks/getTasks", "{\"ret\":1,\"data\":{\"tasks\":[{\"tid\":61,\"type\":6},"
                        + "{\"tid\":31,\"type\":3,\"rate\":20,\"level\":1,\"progress\":2},"
                        + "{\"tid\":21,\"type\":2,\"rate\":50,\"level\":2,\"progress\":0},"
                        + "{\"tid\":71,\"type\":7,\"rate\":30,\"progress\":3,\"sortOrder\":1}]}}")
                .reply("/withdraw/getBalanceInfo", "{\"code\":1,\"data\":{\"coins\":1200,\"configs\":["
                        + "{\"id\":3,\"coins\":1000,\"cash\":1,\"fee\":0.1},{\"id\":7,\"coins\":5000,\"cash\":5,\"fee\":0.5}]}}")
                .reply("/withdraw/applyByLevel", "{\"code\":1}")
                .reply("/withdraw/getWithdrawList", "{\"code\":1,\"data\":{\"list\":["
                        + "{\"amount\":1,\"status\":1,\"createTime\":1700000000}]}}");
        app.getSharedPreferences(CommercialManager.PREFS, 0).edit().putString("server", server.baseUrl()).commit();
        CommercialManager.init(hostConfig(), (CommercialListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CommercialListener.class}, (proxy, method, args) -> defaultValue(method.getReturnType())));
        // as Android does for the manifest's service when it is bound
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EarnManagerService.class),
                Robolectric.setupService(EarnManagerService.class).onBind(new Intent()));
        EarnManagerClient.getInstance().init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The host's side of the module: the launcher's answers that matter here. */
    private CommercialConfig hostConfig() {
        return (CommercialConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{CommercialConfig.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext": return app;
                        case "getServerUrl": return "https://rewards.example";
                        case "isNetworkAvailable": case "isPointsEnabled": return true;
                        case "dpToPx": return (int) (float) (Float) args[0];
                        case "setBackground": ((View) args[0]).setBackground((android.graphics.drawable.Drawable) args[1]); return null;
                        case "createRotateAnimation": return new android.view.animation.RotateAnimation(0, 360);
                        case "getDeviceId": return "aid1";
                        case "getVersionCode": return "1";
                        default: return defaultValue(method.getReturnType());
                    }
                });
    }

    private static Object defaultValue(Class<?> type) {
        return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
    }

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
        waitFor(() -> client.getTask(6) != null);
        assertEquals(61, client.getTask(6).tid);
        assertEquals(1200, client.getUserInfo().coins);
        // a task under its daily cap can be done; at the cap it can't
        EarnTask video = client.getTask(3);
        assertTrue(client.canDoTask(video));
        video.progress = CommercialManager.getInstance().getVideoLimit();
        assertFalse(client.canDoTask(video));
    }

    @Test
    public void theEarnPageListsTodaysTasksAndStartsOne() throws Exception {
        AdEarnCoinMainActivity page = Robolectric.buildActivity(AdEarnCoinMainActivity.class).setup().get();
        android.widget.LinearLayout tasks = page.findViewById(R.id.earn_task_list);
        waitFor(() -> tasks.getChildCount() == 3);
        assertEquals("1,200", ((TextView) page.findViewById(R.id.earn_coins)).getText().toString());
        assertEquals("Change the theme", ((TextView) tasks.getChildAt(1).findViewById(R.id.earn_task_title)).getText().toString());
        assertEquals("Earn up to 100 coins a day", ((TextView) tasks.getChildAt(1).findViewById(R.id.earn_task_reward)).getText().toString());

        tasks.getChildAt(1).performClick();                     // change the theme
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cmcm.keyboard.theme.mine", started.getAction());

        tasks.getChildAt(2).performClick();                     // applied three themes already today
        ShadowLooper.idleMainLooper();
        assertEquals("You have done this task for today", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        tasks.getChildAt(0).performClick();                     // a video: no ad fills, nothing is counted
        ShadowLooper.idleMainLooper();
        assertFalse(server.requests().contains("/tasks/doTask"));
    }

    @Test
    public void withdrawingSendsTheEmailAndOpensTheHistory() throws Exception {
        WithDrawActivity activity = Robolectric.buildActivity(WithDrawActivity.class).setup().visible().get();
        TextView balance = activity.findViewById(R.id.text_balance_value);
        waitFor(() -> "1,200".contentEquals(balance.getText()));
        RecyclerView options = activity.findViewById(R.id.withdraw_recycler_view);
        options.measure(0, 0);
        options.layout(0, 0, 720, 1000);

        options.getChildAt(1).performClick();                   // 5000 coins: more than the balance
        activity.findViewById(R.id.with_draw_btn).performClick();
        Dialog tooLow = ShadowDialog.getLatestDialog();
        assertNotNull(tooLow.findViewById(R.id.text_ok));
        assertTrue(tooLow instanceof WithDrawBalanceNotEnoughDialog);
        tooLow.dismiss();

        options.getChildAt(0).performClick();                   // 1000 coins
        activity.findViewById(R.id.with_draw_btn).performClick();
        Dialog email = ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.edit_text_email)).setText("not-an-email");
        email.findViewById(R.id.text_ok).performClick();
        assertEquals(View.VISIBLE, email.findViewById(R.id.email_format_error_tip).getVisibility());
        ((EditText) email.findViewById(R.id.edit_text_email)).setText("me@example.com");
        email.findViewById(R.id.text_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();   // confirm

        waitFor(() -> server.requests().contains("/withdraw/applyByLevel"));
        Intent next = null;
        for (int i = 0; i < 1200 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(WithDrawRecordActivity.class.getName(), next.getComponent().getClassName());

        WithDrawRecordActivity history = Robolectric.buildActivity(WithDrawRecordActivity.class, next).setup().get();
        android.widget.LinearLayout list = history.findViewById(R.id.withdraw_record_list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Submitted", ((TextView) list.getChildAt(0).findViewById(R.id.withdraw_record_status)).getText().toString());
        assertEquals("US $ 1.0", ((TextView) list.getChildAt(0).findViewById(R.id.withdraw_record_amount)).getText().toString());
    }
}
