/*
 * Robolectric tests of the business SDK as the application start left it. They cover its holders
 * and flags, trending words from a stub server and from the cache, the engine list and the chosen
 * engine, and the search page driven by taps, typing and Enter on a Launcher activity. They also
 * cover report lines queued in InfocReporter, HTTP sends and their callbacks, the cloud-config
 * sync, and the search history database. Asynchronous work is awaited with waitFor, which pumps
 * the main looper and advances the shadow clock until a condition holds. tap and searchWithEnter
 * build the touch and key input that the search-page tests share.
 */
package com.telbenex.business.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.telbenex.business.sdk.search.history.SearchHistoryDb;
import com.telbenex.business.sdk.search.model.TrendingSearchData;
import com.telbenex.business.sdk.search.model.TrendingSearchManager;
import com.telbenex.business.sdk.search.views.SearchController;
import com.telbenex.business.sdk.search.views.SearchEngineManager;
import com.telbenex.business.sdk.update.net.HttpClientFactory;
import com.telbenex.business.sdk.update.net.HttpSender;
import com.telbenex.business.sdk.update.net.MultipartParams;
import com.telbenex.business.sdk.wrapper.FeatureGateHolder;
import com.telbenex.business.sdk.wrapper.SdkHolder;
import com.telbenex.business.trendingwords.manager.TrendingWordsManager;
import com.telbenex.infoc.InfocReporter;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherModel;
import com.telbenex.launcher.util.ChannelUtil;
import com.telbenex.launcher.view.splash.SplashSurfaceViewTest;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.JsonStubServer;

/**
 * The business SDK as LauncherApplication starts it, then trending words,
 * search engines, the search page (the launcher's apps as results, a tap starts one) and the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessSdkJobsTest {

    /**
     * Polls the condition up to 1500 times, at most 300 s of simulated time (1500 × 200 ms), and
     * fails the test with "condition not reached" if it never holds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            // Runs tasks queued on the main looper, where callbacks and UI updates land.
            shadowOf(Looper.getMainLooper()).idle();
            // the report manager retries every 5 s until its worker has started
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            // A real sleep lets background threads, which run on wall-clock time, make progress
            // between polls.
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a condition met on the last pass
        // still passes.
        assertTrue("condition not reached", condition.call());
    }

    @Test
    public void startSetsHoldersAndSwitchesTrendingOnForTheLauncher() throws Exception {
        // LauncherApplication's start initialised the SDK with the app's channel and reporter.
        Context context = RuntimeEnvironment.getApplication();
        // These read state the application start left behind; nothing in this test creates it.
        assertNotNull(SdkHolder.getInstance().getSdk());
        assertTrue(BusinessSdkManager.launcherMode);
        assertTrue(TrendingSearchManager.getInstance().isEnabled());
        assertTrue(FeatureGateHolder.getInstance().isEnabled());
        assertEquals(ChannelUtil.getChannelId(context), TrendingWordsManager.getInstance().getChannel());
        com.telbenex.business.sdk.wrapper.ReportWrapper.log(false, "launcher_test", "k", "v");
        // The log is sent asynchronously, so the test waits until a pending report line names the
        // launcher_test table.
        waitFor(() -> InfocReporter.getInstance().getPending().toString().contains("table=launcher_test"));
    }

    @Test
    public void trendingWordsComeFromTheServerAndFromTheCacheWhenItIsDown() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // The stub answers /word with two words, the first carrying a url and hot set to 1; the
        // server key stored below points TrendingWordsManager at this stub.
        JsonStubServer server = new JsonStubServer().reply("/word",
                "{\"code\":0,\"data\":[{\"q\":\"weather today\",\"url\":\"https://w.example/1\",\"hot\":1},"
                        + "{\"q\":\"football\",\"hot\":0}]}");
        // commit writes synchronously, so the address is stored before the load starts.
        context.getSharedPreferences(TrendingWordsManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(TrendingWordsManager.KEY_SERVER, server.baseUrl()).commit();
        final List<List<TrendingSearchData>> result = new ArrayList<List<TrendingSearchData>>();
        // A one-element array lets the anonymous callback set a flag that the test then reads.
        final boolean[] online = new boolean[1];
        TrendingSearchManager.LoadCallback callback = new TrendingSearchManager.LoadCallback() {
            @Override
            public void onSuccess(List<TrendingSearchData> words, List<TrendingSearchData> cards,
                                  boolean loadOnline, boolean notifyUpdate, long lastWordTimeStamp, long lastCardTimeStamp) {
                online[0] = loadOnline;
                result.add(words);
                // result gets words then cards, so index 0 is the words and index 1 the cards;
                // onError adds a single null.
                result.add(cards);
            }

            @Override
            public void onError(int code) {
                result.add(null);
            }
        };
        // The refresh flag is set before each load; the first load then reports loadOnline true
        // from the stub.
        TrendingSearchManager.getInstance().updateRefreshFlag(true);
        TrendingSearchManager.getInstance().loadDefaultTrendingWords(false, callback);
        waitFor(() -> !result.isEmpty());
        assertTrue(online[0]);
        assertEquals("weather today", result.get(0).get(0).getText());
        // The word's url is returned as its subtitle.
        assertEquals("https://w.example/1", result.get(0).get(0).getSubtitle());
        assertEquals("weather today", result.get(1).get(0).getText());
        // The request sent to the stub must carry app=launcher.
        assertTrue(server.requests().get(0).contains("app=launcher"));

        // With the stub stopped, the second load must report not online and still return the words
        // from the first answer.
        server.stop();
        result.clear();
        TrendingSearchManager.getInstance().updateRefreshFlag(true);
        TrendingSearchManager.getInstance().loadDefaultTrendingWords(false, callback);
        waitFor(() -> !result.isEmpty());
        assertFalse(online[0]);
        assertEquals("football", result.get(0).get(1).getText());
    }

    @Test
    public void enginesLoadFromTheShippedListAndTheChoiceIsKept() throws Exception {
        final List<Object> loaded = new ArrayList<Object>();
        // The callback's first call marks the engine list as loaded.
        SearchEngineManager.getInstance().registerTrendingView(engines -> loaded.add(engines));
        waitFor(() -> !loaded.isEmpty());
        assertEquals("Google", SearchEngineManager.getInstance().getCurrentEngine().getName());
        SearchEngineManager.getInstance().setCurrentEngine(1);
        assertEquals("Bing", SearchEngineManager.getInstance().getCurrentEngine().getName());
        // After setCurrentEngine(1), the SDK's default engine id reads 2.
        assertEquals(2, SdkHolder.getInstance().getSdk().getDefaultEngineId());
        // The space in the keyword is encoded as a plus in the built URL.
        assertEquals("https://www.bing.com/search?q=a+b",
                SearchEngineManager.getInstance().getCurrentEngine().buildSearchUrl("a b"));
    }

    /** A finger's tap on the view through its window, once the cold start's splash over the launcher has ended. */
    public static void tap(Launcher launcher, View view) {
        SplashSurfaceViewTest.awaitEnd(launcher);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre of the view in window coordinates: a view at (0, 100) sized 200 by 50 is tapped
        // at (100, 125).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        // Dispatching to the root view sends the touch through normal hit testing, so whatever
        // view lies at that point receives it.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up event at the same spot 50 ms after the down completes the gesture.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click the view posts on the up event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void typingShowsTheMatchingAppsAnErasedLetterNoneAndATapStartsOne() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Four launchable apps, two starting with T and two with Q; each needs a MAIN and LAUNCHER
        // filter to be listed.
        for (String app : new String[]{"Tidal Notes", "Tiger Run", "Quartz Clock", "Quill Writer"}) {
            // The package is the label in lower case without spaces, so "Quill Writer" gives
            // com.example.quillwriter, which is checked after the tap.
            ComponentName cn = new ComponentName("com.example." + app.replace(" ", "").toLowerCase(), "com.example.Main");
            pm.addActivityIfNotPresent(cn).nonLocalizedLabel = app;
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(cn, filter);
        }
        // The Launcher is started as the home activity and taken through setup.
        final Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        tap(launcher, launcher.getSearchBar());
        waitFor(launcher::isSearchShowing);
        SearchController page = launcher.getSearchController();
        // The page on screen must be the same object the SDK's search manager holds.
        assertSame(page, BusinessSdkManager.getInstance().getSearchManager().getMainView());

        // a slip first: "t" typed and erased while the model is busy; its late answer is not shown under the empty field
        EditText keyword = (EditText) page.findViewById(R.id.search_keyword_edit);
        final GridView grid = (GridView) page.findViewById(R.id.local_app_grid);
        // Holding the model's lock keeps the search for "t" waiting, so the field is erased before
        // that search can answer.
        synchronized (launcher.getModel()) {
            keyword.setText("t");
            keyword.setText("");
            // The sleep inside the lock gives the search time to reach the model while it is still
            // blocked.
            Thread.sleep(100); // the search waits for the model
        }
        final boolean[] answered = new boolean[1];
        // A task queued on the same worker runs after the blocked "t" search, so once it has run,
        // that search has answered.
        LauncherModel.runOnWorkerThread(() -> answered[0] = true); // after the "t" search, on the same worker
        waitFor(() -> answered[0]);
        // Idling delivers the late answer to the main thread; the grid must stay empty and the app
        // area hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", keyword.getText().toString());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.search_local_app_view).getVisibility());

        // "q": its two apps show
        keyword.setText("q");
        // Two apps start with Q, Quartz Clock and Quill Writer, so the grid shows two children.
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_local_app_view).getVisibility());
        View quill = grid.getChildAt(1);
        assertEquals("Quill Writer", ((TextView) quill.findViewById(R.id.app_title)).getText().toString());
        // Drains activities started earlier, so the next started activity read after the tap is
        // the one the tap opened.
        while (shadowOf(launcher).getNextStartedActivity() != null) {
            // what the start opened is not this test's
        }

        tap(launcher, quill);
        assertEquals("com.example.quillwriter", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
        // dismissSearch must return true here, after which the page is no longer showing.
        assertTrue(BusinessSdkManager.getInstance().dismissSearch());
        assertFalse(launcher.isSearchShowing());
    }

    /** The search page as a finger opens it, with the keyword typed and Enter pressed and let go. */
    private static Launcher searchWithEnter(String word) throws Exception {
        final Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        tap(launcher, launcher.getSearchBar());
        waitFor(launcher::isSearchShowing);
        // Enter is sent only once an engine is loaded, because the tests compare the opened URL
        // with the current engine's.
        waitFor(() -> SearchEngineManager.getInstance().getCurrentEngine() != null);
        ((EditText) launcher.getSearchController().findViewById(R.id.search_keyword_edit)).setText(word);
        // Drains the activities started so far, so the caller reads only what Enter opened.
        while (shadowOf(launcher).getNextStartedActivity() != null) {
            // what the start opened is not this test's
        }
        // Both the down and the up of Enter are dispatched, so a test can check that the pair
        // opens only one page.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void enterInTheKeywordBoxOpensOneResultPage() throws Exception {
        Launcher launcher = searchWithEnter("weather");
        Intent results = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SearchEngineManager.getInstance().getCurrentEngine().buildSearchUrl("weather"),
                results.getDataString());
        // No second activity was started, so the down and up together opened one result page.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aSearchIsReportedWithItsWholeKeyword() throws Exception {
        searchWithEnter("salt & pepper");
        // The marker stops before the ampersand, so the wait does not depend on how the rest of
        // the keyword is written.
        final String search = "&keyword=salt ";
        waitFor(() -> InfocReporter.getInstance().getPending().toString().contains(search));
        for (String line : InfocReporter.getInstance().getPending()) {
            if (line.contains(search)) {
                assertTrue(line, line.startsWith("table=launcher_search_web&"));
                // The ampersand in the keyword must appear as %26, so it cannot split the report
                // line into another field.
                assertTrue(line, line.endsWith("&keyword=salt %26 pepper"));
            }
        }
    }

    @Test
    public void anUpdateCheckTheServerRefusesOrNeverGetsIsNotReportedAsSent() throws Exception {
        final List<String> calls = new ArrayList<String>();
        // Each callback records its call in order, so the list checks both the order and the count
        // of calls.
        HttpSender sender = new HttpSender(HttpClientFactory.getInstance().getClient(0), new HttpSender.ResponseCallback() {
            @Override
            public void onSuccess(Object relatedData) {
                calls.add("success");
            }

            @Override
            public void onResponse(Object relatedData, HttpResponse response) {
                calls.add("response " + response.getStatusLine().getStatusCode());
                try {
                    // Reading the body consumes the entity; a failure while reading adds "unread".
                    EntityUtils.toString(response.getEntity());
                } catch (Exception e) {
                    calls.add("unread");
                }
            }

            @Override
            public void onError(Object relatedData, Exception ex) {
                calls.add("error");
            }
        });
        JsonStubServer server = new JsonStubServer().reply("/update", "{}");
        // A path the stub answers gives "success" then "response 200".
        sender.send(server.baseUrl() + "update", new MultipartParams().addField("type", "1"), false, false, null);
        // A path the stub does not answer gives "response 404" and no "success".
        sender.send(server.baseUrl() + "nothing", new MultipartParams().addField("type", "1"), false, false, null);
        server.stop();
        // With the stub stopped, only "error" is recorded.
        sender.send(server.baseUrl() + "update", new MultipartParams().addField("type", "1"), false, false, null);
        assertEquals(Arrays.asList("success", "response 200", "response 404", "error"), calls);
    }

    /** A cloud config the update check saved is applied at the next sync: its ad preferences reach the SDK. */
    @Test
    public void aSavedCloudConfigIsAppliedAtTheSync() {
        // The stored JSON sets ad_req_network to "all" under ad_preferences.
        com.telbenex.business.sdk.update.net.UpdateStore.getInstance().store(2, "3", "{\"ad_preferences\":{\"ad_req_network\":\"all\"}}");
        // the syncer with the handler that SdkManager gives it
        com.telbenex.business.sdk.db.ResourceSyncer.getInstance().addItem(new com.telbenex.business.sdk.update.cloud.CloudConfigHandlerImpl());
        // syncReady applies the saved config through the handler added above, so the SDK then
        // reports "all".
        com.telbenex.business.sdk.db.ResourceSyncer.getInstance().syncReady();
        assertEquals("all", SdkHolder.getInstance().getSdk().getAdReqNetwork());
    }

    @Test
    public void pastSearchesAreRememberedNewestFirstAndCleared() {
        SearchHistoryDb db = SearchHistoryDb.getInstance();
        // Cleared first, so entries left by other tests cannot shift the indexes.
        db.clearHistory();
        for (String title : new String[]{"first", "second"}) {
            TrendingSearchData data = new TrendingSearchData();
            data.setTitle(title);
            db.addHistory(data);
        }
        List<TrendingSearchData> history = db.queryHistory();
        // Newest first: "second", added last, is at index 0.
        assertEquals("second", history.get(0).getText());
        assertEquals("first", history.get(1).getText());
        db.clearHistory();
        // Either null or an empty list counts as cleared.
        assertTrue(db.queryHistory() == null || db.queryHistory().isEmpty());
    }
}
