/*
 * Turns the JSON array of news items in a feed response into Article objects. parseArticleList
 * parses the text as an array, skips entries that are not objects, and hands each object to
 * parseArticle together with the response's cache lifetime and back value. parseArticle copies
 * fields by key using opt getters, so a missing key becomes an empty string or zero.
 * SdkConfig.enabled decides whether the packet, news packet and expiry come from each item or from
 * the response.
 */
package com.cmcm.newssdk.entity.parser;

import android.text.TextUtils;

import com.cmcm.newssdk.config.SdkConfig;
import com.cmcm.newssdk.entity.Article;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Article Data Parser
 **/
public class ArticleParser {

    /**
     * Returns null for null or empty input, or for text that is not a JSON array. Otherwise it
     * returns a list, which is empty when no entry is an object.
     */
    public static List<Article> parseArticleList(String jsonStr, long ttlTime, String backInfo) {

        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        try {
            JSONArray jsonDataArray = new JSONArray(jsonStr);
            if (jsonDataArray != null) {
                JSONObject articleJson;
                Article article;
                List<Article> articleList = new ArrayList<>();
                for (int i = 0; i < jsonDataArray.length(); i++) {
                    articleJson = jsonDataArray.optJSONObject(i);
                    if (articleJson == null) continue;
                    article = parseArticle(articleJson, ttlTime, backInfo);
                    articleList.add(article);
                }
                return articleList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * ttlTime and backInfo are used only when SdkConfig.enabled is false. Returns null for a null
     * object or when any setter throws.
     */
    public static Article parseArticle(JSONObject articleJson, long ttlTime, String backInfo) {

        Article article = null;

        if (articleJson == null) {
            return article;
        }
        try {

            article = new Article();
            article.setAid(articleJson.optString("aid"));
            article.setTitle(articleJson.optString("title"));
            article.setBehotTime(articleJson.optLong("publish_time"));
            article.setHasImage(articleJson.optInt("has_image"));
            article.setDisplayType(articleJson.optInt("display_type"));
            // image_list is read as a string, empty when absent, and handed to ImageListCodec for
            // decoding.
            article.setImageList(ImageListCodec.parseImageList(articleJson.optString("image_list")));
            article.setShowType(articleJson.optInt("showtype"));
            article.setSource(articleJson.optString("source"));
            article.setSourceUrl(articleJson.optString("source_url"));
            article.setCid(articleJson.optInt("cid"));
            article.setCname(articleJson.optString("cname"));
            article.setHasVideo(articleJson.optInt("has_video"));
            article.setFlagId(articleJson.optInt("flagid"));
            article.setJuType(articleJson.optInt("ju_type"));
            article.setReads(articleJson.optLong("reads"));
            article.setPraiseSum(articleJson.optLong("praisesum"));
            article.setTreadSum(articleJson.optLong("treadsum"));
            article.setShareSum(articleJson.optLong("sharesum"));
            article.setCommentTotal(articleJson.optLong("commentTotal"));
            article.setPage(articleJson.optInt("page"));
            // With the flag on, each item carries its own packet, newspacket and expire_time. With
            // it off, the response-level back value and cttl are used instead, and the item's own
            // back key fills the news packet.
            if (SdkConfig.enabled) {
                article.setPacket(articleJson.optString("packet"));
                article.setNewsPacket(articleJson.optString("newspacket"));
                article.setExpireTime(articleJson.optLong("expire_time"));
            } else {
                article.setPacket(backInfo);
                article.setNewsPacket(articleJson.optString("back"));
                article.setExpireTime(ttlTime);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return article;
    }
}
