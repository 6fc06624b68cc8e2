/*
 * Checks the Cortana news list end to end. A JsonStubServer serves the feed, and its URL goes into
 * the news SDK preferences under NewsLoader.KEY_SERVER. The activity is opened as the card page
 * does it, by clicking the top-news card's title. One test serves two articles and checks the
 * list, the article click and the sign-in bar; the other leaves /news without a reply and expects
 * the error view. The load finishes off the main thread, so both tests poll with short sleeps and
 * main-looper idles.
 */
package com.telbenex.launcher.cortana.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.newssdk.util.PreferenceHelper;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cortana.impl.ui.CortanaResultActivity;
import com.telbenex.launcher.extrascreen.extrapage.holder.TopNewsCardHolder;
import com.telbenex.thirdsdk.cortana.ui.LogInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.JsonStubServer;

/** The card page's top-news card opens the Cortana news list. */
@RunWith(RobolectricTestRunner.class)
public class CortanaNewsActivityTest {
    private Application app;
    private JsonStubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new JsonStubServer();
        // The loader takes its server from this preference; the recorded request below confirms
        // that the feed request lands on the stub's /news path.
        app.getSharedPreferences(PreferenceHelper.PREFS_NAME, 0).edit()
                .putString(NewsLoader.KEY_SERVER, server.baseUrl() + "news").commit();
    }

    @After
    public void tearDown() {
        // Runs after every test, a failed one included, so no server is left running.
        server.stop();
    }

    @Test
    public void newsListShowsTheArticles_signInBarOpensTheLogin() throws Exception {
        // Two articles; only the first has a source_url, which the row click below must pass on as
        // the key_url extra.
        server.reply("/news", "{\"errno\":0,\"msg\":\"ok\",\"data\":["
                + "{\"aid\":\"1\",\"title\":\"Rain expected tomorrow\",\"source\":\"Weather Daily\","
                + "\"source_url\":\"https://news.example/rain\"},"
                + "{\"aid\":\"2\",\"title\":\"City opens new park\",\"source\":\"City News\"}]}");
        CortanaNewsActivity news = openFromTheCard();
        ListView list = (ListView) news.findViewById(R.id.lv_news);
        // Waits up to 800 rounds of 20 ms, about 16 seconds, for the background load; each round
        // idles the main looper so the posted result can reach the adapter.
        for (int i = 0; i < 800 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The adapter reports three items for the two articles served, so it holds one entry
        // besides them.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, news.findViewById(R.id.rl_content).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.fl_loading).getVisibility());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Rain expected tomorrow",
                ((TextView) first.findViewById(R.id.tv_news_title)).getText().toString());
        // The first request the stub recorded is the /news path with count=10.
        assertEquals("/news?count=10", server.requests().get(0));

        // Clicking the first row starts CortanaResultActivity with that article's source_url in
        // key_url.
        first.performClick();
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(CortanaResultActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://news.example/rain", article.getStringExtra("key_url"));

        View login = news.findViewById(R.id.ll_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        assertEquals(LogInActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedRequestShowsTheErrorView() throws Exception {
        CortanaNewsActivity news = openFromTheCard();
        // Polls until the error view is in the layout, with the same 16-second cap.
        for (int i = 0; i < 800 && news.findViewById(R.id.tv_error) == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(app.getString(R.string.cortana_request_error),
                ((TextView) news.findViewById(R.id.tv_error)).getText().toString());
        assertEquals(View.GONE, news.findViewById(R.id.rl_content).getVisibility());
    }

    /** A tap on the top-news card's title, as on the card page. */
    private CortanaNewsActivity openFromTheCard() {
        // A plain Activity hosts the card so the intent the title click starts can be read back
        // from that activity's shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TopNewsCardHolder card = new TopNewsCardHolder(LayoutInflater.from(host)
                .inflate(R.layout.extra_card_top_news, null));
        card.itemView.findViewById(R.id.tv_top_news_title).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(CortanaNewsActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(CortanaNewsActivity.class, open).setup().get();
    }
}
