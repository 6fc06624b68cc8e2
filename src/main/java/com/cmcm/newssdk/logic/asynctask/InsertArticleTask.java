/*
 * Takes a raw feed response on an AsyncTask thread, parses it, and stores both its paging state
 * and its articles through ArticleDao. The positional params are channel id, source id, start
 * position, count and the response text. Parsed metadata is saved per channel and source, the
 * articles are inserted, and the stored page is read back and delivered through the callback.
 * Results reach the caller only through that callback, which is invoked on the background thread.
 */
package com.cmcm.newssdk.logic.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cmcm.newssdk.db.ArticleDao;
import com.cmcm.newssdk.entity.Article;
import com.cmcm.newssdk.entity.ArticleResponseData;
import com.cmcm.newssdk.entity.parser.ArticleResponseParser;
import com.cmcm.newssdk.logic.callback.Callback;
import com.cmcm.newssdk.util.DebugLog;

import java.util.List;

public class InsertArticleTask extends AsyncTask<Object, Integer, Object> {
    private final static String TAG = "a";

    private int channelId;
    private int sourceId;

    private int startPosition;
    private int count;

    private Context context;
    private ArticleDao database;
    private Callback<ArticleResponseData> callback;


    private ArticleResponseData response;

    /**
     * The context is used for the static ArticleDao settings calls, and the database instance for
     * inserts and reads.
     */
    public InsertArticleTask(Context context, ArticleDao database, Callback<ArticleResponseData> callback) {
        this.context = context;
        this.database = database;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // A null params array returns at once without touching the callback.
        if (params == null) {
            return "OK";
        }
        try {
            // Each param is read through toString and parseInt, so both numbers and numeric
            // strings work. A missing or null slot leaves the field at its previous value (0 for a
            // fresh task), and non-numeric text throws into the catch below.
            if (params.length > 0 && params[0] != null) {
                channelId = Integer.parseInt(params[0].toString());
            }
            if (params.length > 1 && params[1] != null) {
                sourceId = Integer.parseInt(params[1].toString());
            }
            if (params.length > 2 && params[2] != null) {
                startPosition = Integer.parseInt(params[2].toString());
            }
            if (params.length > 3 && params[3] != null) {
                count = Integer.parseInt(params[3].toString());
            }

            if (params.length > 4 && params[4] != null) {
                String response = params[4].toString();
                if (!TextUtils.isEmpty(response)) {
                    this.response = ArticleResponseParser.parseResponse(response);
                    if (this.response != null) {
                        DebugLog.logInfo(TAG,"act_time:"+this.response.getTimestamp());
                        DebugLog.logInfo(TAG,"ttl_time:"+this.response.getCacheTime());
                        // The timestamp and cache time are stored before any articles are handled,
                        // so they are updated even when the data array is absent.
                        ArticleDao.setActionResponseTime(context, channelId, sourceId, this.response.getTimestamp());
                        ArticleDao.setDataTtl(context, channelId, sourceId, this.response.getCacheTime());
                        // An empty dv or offset leaves the previously stored value in place rather
                        // than clearing it.
                        if(!TextUtils.isEmpty(this.response.getCursor())) {
                            ArticleDao.setBufferDv(context, channelId, sourceId, this.response.getCursor());
                        }
                        if(!TextUtils.isEmpty(this.response.getNextCursor())) {
                            ArticleDao.setDataOffset(context, channelId, sourceId, this.response.getNextCursor());
                        }
                        // The new cache time is passed to updateExpireTime for this channel and
                        // source before any insert.
                        database.updateExpireTime(channelId, sourceId, this.response.getCacheTime());
                        List<Article> articleList = this.response.getArticles();
                        // A null list, as after a failed status, ends the task without calling
                        // onSuccess or onFailure.
                        if (articleList != null) {
                            //insert data
                            long insertNum = database.insertArticles(channelId, sourceId, startPosition, articleList);

                            DebugLog.logDebug(TAG, "InsertCount: " + insertNum);
                            // Instead of returning the parsed items, the page is re-read from the
                            // database from startPosition for count rows, and that list replaces
                            // the parsed articles in the response.
                            List<Article> newArticles = database.getRefreshArticles(channelId, sourceId, startPosition, 0L, count);

                            this.response.setArticles(newArticles);
                            this.callback.onSuccess(this.response);
                        }

                    } else {
                        // Unparseable response text is only logged; the callback receives nothing.
                        DebugLog.logError(TAG, "ParserArticleData error");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "insert Article asyn task error" + e.toString());
            // Any exception, including one thrown inside onSuccess, is reported through onFailure.
            this.callback.onFailure(e);
        }

        return "OK";
    }

    @Override
    protected void onPostExecute(Object object) {
        if (object != null) {
            try {

                if ("OK".equalsIgnoreCase(object.toString())) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
