package com.telbenex.business.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.telbenex.business.sdk.search.history.SearchHistoryDb;
import com.telbenex.business.sdk.search.model.SearchLoader;
import com.telbenex.business.sdk.search.model.SearchManager;
import com.telbenex.business.sdk.search.model.SearchSuggestion;
import com.telbenex.business.sdk.search.model.TrendingSearchData;
import com.telbenex.business.sdk.search.model.TrendingSearchManager;
import com.telbenex.business.sdk.search.views.SearchController;
import com.telbenex.business.sdk.search.views.SearchEngineManager;
import com.telbenex.business.sdk.wrapper.FeatureGateHolder;
import com.telbenex.business.sdk.wrapper.SdkHolder;
import com.telbenex.business.trendingwords.manager.TrendingWordsManager;
import com.telbenex.infoc.InfocReporter;
import com.telbenex.launcher.util.ChannelUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.JsonStubServer;

/**
 * BS-4 to BS-8: the business SDK as LauncherApplication starts it, then trending words,
 * search engines, the search page and the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessSdkJobsTest {

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // the report manager retries every 5 s until its worker has started
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.call());
    }

    @Test
    public void startSetsHoldersAndSwitchesTrendingOnForTheLauncher() throws Exception {
        // LauncherApplication's start initialised the SDK with the app's channel and reporter.
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(SdkHolder.getInstance().getSdk());
        assertTrue(BusinessSdkManager.launcherMode);
        assertTrue(TrendingSearchManager.getInstance().isEnabled());
        assertTrue(FeatureGateHolder.getInstance().isEnabled());
        assertEquals(ChannelUtil.getChannelId(context), TrendingWordsManager.getInstance().getChannel());
        com.telbenex.business.sdk.wrapper.ReportWrapper.log(false, "launcher_test", "k", "v");
        waitFor(() -> InfocReporter.getInstance().getPending().toString().contains("table=launcher_test"));
    }

    @Test
    public void trendingWordsComeFromTheServerAndFromTheCacheWhenItIsDown() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        JsonStubServer server = new JsonStubServer().reply("/word",
                "{\"code\":0,\"data\":[{\"q\":\"weather today\",\"url\":\"https://w.example/1\",\"hot\":1},"
                        + "{\"q\":\"football\",\"hot\":0}]}");
        context.getSharedPreferences(TrendingWordsManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(TrendingWordsManager.KEY_SERVER, server.baseUrl()).commit();
        final List<List<TrendingSearchData>> result = new ArrayList<List<TrendingSearchData>>();
        final boolean[] online = new boolean[1];
        TrendingSearchManager.LoadCallback callback = new TrendingSearchManager.LoadCallback() {
            @Override
            public void onSuccess(List<TrendingSearchData> words, List<TrendingSearchData> cards,
                                  boolean loadOnline, boolean notifyUpdate, long t1, long t2) {
                online[0] = loadOnline;
                result.add(words);
                result.add(cards);
            }

            @Override
            public void onError(int code) {
                result.add(null);
            }
        };
        TrendingSearchManager.getInstance().updateRefreshFlag(true);
        TrendingSearchManager.getInstance().loadDefaultTrendingWords(false, callback);
        waitFor(() -> !result.isEmpty());
        assertTrue(online[0]);
        assertEquals("weather today", result.get(0).get(0).getText());
        assertEquals("https://w.example/1", result.get(0).get(0).getSubtitle());
        assertEquals("weather today", result.get(1).get(0).getText());
        assertTrue(server.requests().get(0).contains("app=launcher"));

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
        SearchEngineManager.getInstance().registerTrendingView(engines -> loaded.add(engines));
        waitFor(() -> !loaded.isEmpty());
        assertEquals("Google", SearchEngineManager.getInstance().getCurrentEngine().getName());
        SearchEngineManager.getInstance().setCurrentEngine(1);
        assertEquals("Bing", SearchEngineManager.getInstance().getCurrentEngine().getName());
        assertEquals(2, SdkHolder.getInstance().getSdk().getDefaultEngineId());
        assertEquals("https://www.bing.com/search?q=a+b",
                SearchEngineManager.getInstance().getCurrentEngine().buildSearchUrl("a b"));
    }

    @Test
    public void typingInTheSearchPageShowsTheMatchingApps() throws Exception {
        SearchManager.getInstance().setLoader(new SearchLoader() {
            @Override
            public boolean load(String query, SearchLoadCallback callback, Object token) {
                List<SearchSuggestion> found = new ArrayList<SearchSuggestion>();
                for (final String app : new String[]{"Calculator", "Calendar", "Camera"}) {
                    if (app.toLowerCase().startsWith(query.toLowerCase())) {
                        found.add(new SearchSuggestion() {
                            public String getLabel() {
                                return app;
                            }

                            public Bitmap getIcon() {
                                return null;
                            }

                            public boolean isShownIn(View view) {
                                return true;
                            }
                        });
                    }
                }
                callback.onLoaded(true, found, token);
                return true;
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final SearchController page = (SearchController) activity.getLayoutInflater()
                .inflate(R.layout.search_page, null);
        activity.setContentView(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(page, BusinessSdkManager.getInstance().getSearchManager().getMainView());

        page.preShow(com.telbenex.business.sdk.utils.SearchDataCallback.from_click, null);
        page.show();
        assertTrue(BusinessSdkManager.getInstance().getSearchManager().isSearchShowing());
        ((EditText) page.findViewById(R.id.search_keyword_edit)).setText("cal");
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) page.findViewById(R.id.local_app_grid);
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Calculator", ((TextView) first.findViewById(R.id.app_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_local_app_view).getVisibility());

        assertTrue(BusinessSdkManager.getInstance().dismissSearch());
        assertFalse(page.isSearchShowing());
    }

    @Test
    public void pastSearchesAreRememberedNewestFirstAndCleared() {
        SearchHistoryDb db = SearchHistoryDb.getInstance();
        db.clearHistory();
        for (String title : new String[]{"first", "second"}) {
            TrendingSearchData data = new TrendingSearchData();
            data.setTitle(title);
            db.addHistory(data);
        }
        List<TrendingSearchData> history = db.queryHistory();
        assertEquals("second", history.get(0).getText());
        assertEquals("first", history.get(1).getText());
        db.clearHistory();
        assertTrue(db.queryHistory() == null || db.queryHistory().isEmpty());
    }
}
