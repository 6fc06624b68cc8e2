/*
 * Feeds one JSON reply of three articles through InsertArticleTask, then pages through the stored
 * articles with LoadArticleTask, turning each callback's titles into one string in pages. A wait
 * loop idles the main looper until the expected number of pages has arrived. The last steps check
 * that an exhausted cache, a non-JSON reply and a load with other leading arguments produce no
 * callback.
 */
package com.cmcm.newssdk.logic.asynctask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cmcm.newssdk.db.ArticleDao;
import com.cmcm.newssdk.entity.Article;
import com.cmcm.newssdk.entity.ArticleResponseData;
import com.cmcm.newssdk.logic.callback.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A news reply is stored in the article cache (through ArticleProvider) and handed back a
 * page at a time: what the first page showed is not shown again, the next page comes from the
 * cache; a reply that is no JSON stores nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleCacheTest {

    /**
     * Three articles, so a first page of one leaves two for a later page of ten.
     */
    private static final String REPLY = "{\"errno\":0,\"msg\":\"ok\",\"actiontime\":1700000000,\"cttl\":7200,"
            + "\"back\":\"r1\",\"dv\":\"d1\",\"offset\":\"o1\",\"data\":["
            + "{\"aid\":\"a1\",\"title\":\"Rain tomorrow\"},{\"aid\":\"a2\",\"title\":\"Team wins cup\"},"
            + "{\"aid\":\"a3\",\"title\":\"New bridge opens\"}]}";

    private final List<String> pages = new ArrayList<String>();

    private final Callback<ArticleResponseData> callback = new Callback<ArticleResponseData>() {
        @Override
        public void onSuccess(ArticleResponseData msg) {
            StringBuilder page = new StringBuilder();
            for (Article a : msg.getArticles()) {
                page.append(a.getTitle()).append(';');
            }
            pages.add(page.toString());
        }

        @Override
        public void onFailure(Exception e) {
            pages.add("failed");
        }
    };

    /**
     * Polls up to 2000 times at 10 ms each (about 20 s), idling the main looper so posted
     * onSuccess calls run, and fails unless the count is exactly n.
     */
    private void waitForPages(int n) throws Exception {
        for (int i = 0; i < 2000 && pages.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(n, pages.size());
    }

    @Test
    public void articlesAreCachedAndPagedOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArticleDao dao = new ArticleDao(context);

        new InsertArticleTask(context, dao, callback).execute(1, 2, 0, 1, REPLY);
        waitForPages(1);
        assertEquals("Rain tomorrow;", pages.get(0));

        new LoadArticleTask(dao, callback).execute(1, 2, 0, 10, "false");
        waitForPages(2);
        assertEquals("Team wins cup;New bridge opens;", pages.get(1));

        // everything was shown: another page finds nothing and calls back nothing
        new LoadArticleTask(dao, callback).execute(1, 2, 0, 10, "false");
        new InsertArticleTask(context, dao, callback).execute(1, 2, 0, 10, "not json");
        new LoadArticleTask(dao, callback).execute(3, 4, 0, 10, "false");
        // There is no page count to wait for here, so a fixed sleep lets the background tasks
        // finish before the looper is drained once and the count is checked again.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pages.size());
    }
}
