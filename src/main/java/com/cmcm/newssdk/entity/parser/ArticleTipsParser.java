/*
 * Reads the optional tips object of a response into ArticleResponseDataTips, with its display
 * text, type and open URL.
 */
package com.cmcm.newssdk.entity.parser;

import android.text.TextUtils;

import com.cmcm.newssdk.entity.ArticleResponseDataTips;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleTipsParser {

    /**
     * Returns null when the string is empty or is not a JSON object; missing keys become empty
     * strings or 0.
     */
    public static ArticleResponseDataTips parseTips(String jsonStr) {

        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        ArticleResponseDataTips tips = new ArticleResponseDataTips();
        try {
            JSONObject articleTipJsonObject = new JSONObject(jsonStr);

            tips.setDisplayInfo(articleTipJsonObject.optString("display_info"));
            tips.setType(articleTipJsonObject.optInt("type"));
            tips.setOpenUrl(articleTipJsonObject.optString("open_url"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return tips;
    }
}
