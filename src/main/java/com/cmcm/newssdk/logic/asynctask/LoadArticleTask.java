/*
 * Reads a page of stored articles for a channel and source on an AsyncTask thread and hands it to
 * the callback. The params are channel id, source id, start position, count and a from-cache flag,
 * each parsed from its string form. The result object carries only the article list.
 */
package com.cmcm.newssdk.logic.asynctask;

import android.os.AsyncTask;

import com.cmcm.newssdk.db.ArticleDao;
import com.cmcm.newssdk.entity.Article;
import com.cmcm.newssdk.entity.ArticleResponseData;
import com.cmcm.newssdk.logic.callback.Callback;
import com.cmcm.newssdk.util.DebugLog;

import java.util.List;

public class LoadArticleTask extends AsyncTask<Object, Integer, Object> {

    private final static String TAG = "b";

    private int channelId;
    private int sourceId;

    private int startPosition;
    private int count;
    private boolean fromCache;

    private ArticleDao database;
    private Callback<ArticleResponseData> callback;


    private ArticleResponseData response;

    public LoadArticleTask(ArticleDao database, Callback<ArticleResponseData> callback) {
        this.database = database;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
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

            // Boolean.parseBoolean yields true only for the text true in any case, so any other
            // value reads as false.
            if (params.length > 4 && params[4] != null) {
                fromCache = Boolean.parseBoolean(params[4].toString());
            }

            // A count of 0 or less, including an absent count, skips the query and calls neither
            // callback method.
            if (count > 0) {
                List<Article> articles = database.getLocalArticles(channelId, sourceId, startPosition, count, fromCache);

                // A null list from the DAO also ends the task without any callback.
                if (articles != null) {
                    response = new ArticleResponseData();
                    response.setArticles(articles);
                    callback.onSuccess(response);
                }

                return null;
            }
        } catch (Exception e) {

            // A null params array or non-numeric text ends up here and is reported through
            // onFailure.
            e.printStackTrace();
            DebugLog.logInfo(TAG, "get error: " + e.toString());
            this.callback.onFailure(e);
        }

        return null;
    }
}
