/*
 * Parses a full feed response: status, message, timestamp, paging cursors and tips are copied onto
 * ArticleResponseData. The data array is parsed into articles only when errno is 0 and msg is ok,
 * ignoring case. The response-level cttl and back values are stored on the result and also passed
 * down to ArticleParser for every item.
 */
package com.cmcm.newssdk.entity.parser;

import android.text.TextUtils;

import com.cmcm.newssdk.entity.Article;
import com.cmcm.newssdk.entity.ArticleResponseData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Article Response Parser
 **/
public class ArticleResponseParser {

    /**
     * Returns null for empty input or for text that is not a JSON object. A failed status still
     * returns a populated object, with null articles.
     */
    public static ArticleResponseData parseResponse(String input) {

        if (TextUtils.isEmpty(input)) {
            return null;
        }

        ArticleResponseData articleResponseData = new ArticleResponseData();
        try {
            JSONObject articleJsonObject = new JSONObject(input);
            if (articleJsonObject != null) {
                // A missing errno becomes -1 and a missing msg the empty string, so a response
                // lacking either is treated as failed below.
                int statusCode = articleJsonObject.optInt("errno", -1);
                String message = articleJsonObject.optString("msg", "");

                // set return state
                articleResponseData.setResultCode(statusCode);
                articleResponseData.setMessage(message);
                articleResponseData.setTimestamp(articleJsonObject.optLong("actiontime"));
                // total_number is passed to setHasMore as a raw int.
                articleResponseData.setHasMore(articleJsonObject.optInt("total_number"));
                articleResponseData.setTips(ArticleTipsParser.parseTips(articleJsonObject.optString("tips")));

                long dataTtlTime = articleJsonObject.optLong("cttl");
                String backInfo = articleJsonObject.optString("back");
                // dv is stored as the cursor and offset as the next cursor; InsertArticleTask
                // saves each one only when it is non-empty.
                articleResponseData.setCursor(articleJsonObject.optString("dv"));
                articleResponseData.setNextCursor(articleJsonObject.optString("offset"));
                articleResponseData.setCacheTime(dataTtlTime);
                articleResponseData.setRequestId(backInfo);


                if (statusCode == 0 && "ok".equalsIgnoreCase(message)) {
                    // parse data array
                    String jsonDataArrayString = articleJsonObject.optString("data");
                    if (!TextUtils.isEmpty(jsonDataArrayString)) {
                        List<Article> articleList = ArticleParser.parseArticleList(jsonDataArrayString, dataTtlTime, backInfo);
                        articleResponseData.setArticles(articleList);
                    } else {
                        articleResponseData.setArticles(null);
                    }
                } else {
                    articleResponseData.setArticles(null);
                }
                return articleResponseData;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
