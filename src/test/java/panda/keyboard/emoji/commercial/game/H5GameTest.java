package panda.keyboard.emoji.commercial.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.shortcut.PolicyAuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Callable;

import panda.keybaord.emoji.commercial.R;
import panda.keyboard.emoji.commercial.CommercialManager;
import panda.keyboard.emoji.commercial.earncoin.AdEarnCoinMainActivity;
import stubserver.JsonStubServer;

/** KB-3: the earn page's mini-game task opens the H5 game, and its score is paid in coins by the rewards server. */
@RunWith(RobolectricTestRunner.class)
public class H5GameTest {
    private Application app;
    private JsonStubServer server;

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field queues = ThreadManager.class.getDeclaredField("handlers");
        queues.setAccessible(true);
        Arrays.fill((Object[]) queues.get(null), null);
        app = RuntimeEnvironment.getApplication();
        server = new JsonStubServer()
                .reply("/tasks/getUserInfo", "{\"ret\":1,\"data\":{\"coins\":100,\"cash\":0.1}}")
                .reply("/tasks/getTasks", "{\"ret\":1,\"data\":{\"tasks\":[{\"tid\":81,\"type\":8,\"rate\":30}]}}")
                .reply("/tasks/doTask", "{\"ret\":1,\"msg\":\"\",\"data\":{\"coins\":20}}");
        app.getSharedPreferences(CommercialManager.PREFS, 0).edit().putString("server", server.baseUrl())
                .putString("task_key", "0123456789abcdef").commit();
        // the user agrees to the privacy policy: the launcher starts the earn-coin module with its own host config
        PolicyAuthManager.getInstance().applyPolicyChoice(true);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        server.stop();
        CommonPrefs.getInstance().setPolicyAgreed(false);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Test
    public void theGameTaskOpensTheGameAndItsScoreEarnsCoins() throws Exception {
        AdEarnCoinMainActivity page = Robolectric.buildActivity(AdEarnCoinMainActivity.class).setup().get();
        LinearLayout tasks = page.findViewById(R.id.earn_task_list);
        waitFor(() -> tasks.getChildCount() == 1);
        assertEquals(app.getString(R.string.ad_task_game),
                ((TextView) tasks.getChildAt(0).findViewById(R.id.earn_task_title)).getText().toString());
        tasks.getChildAt(0).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(81, started.getIntExtra("tid", 0));

        H5GameActivity game = Robolectric.buildActivity(H5GameActivity.class, started).setup().visible()
                .windowFocusChanged(true).get();
        // no game page named by the task: the default game, from the games' host setting (this machine)
        assertEquals("http://127.0.0.1:1337/games/Knife-Hit-Online/index_kb_game.html",
                shadowOf(game.webView).getLastLoadedUrl());

        Object gamePage = shadowOf(game.webView).getJavascriptInterface("GameJSInterface");
        Method onGameEnd = gamePage.getClass().getMethod("onGameEnd", int.class);
        onGameEnd.setAccessible(true);
        onGameEnd.invoke(gamePage, 120);
        waitFor(() -> server.requests().contains("/tasks/doTask"));
        waitFor(() -> {
            PopupWindow popup = ReflectionHelpers.getField(game, "popupWindow");
            return popup != null && popup.isShowing();
        });
        PopupWindow popup = ReflectionHelpers.getField(game, "popupWindow");
        LinearLayout content = popup.getContentView().findViewById(R.id.pop_content);
        assertNotNull(content);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("20 coins"));
    }
}
