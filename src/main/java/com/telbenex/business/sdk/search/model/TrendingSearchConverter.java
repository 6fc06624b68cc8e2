/*
 * Builds a TrendingSearchData of type 1 from a trending word item, copying its display and link
 * fields and passing its tag list on as image urls.
 */
package com.telbenex.business.sdk.search.model;

import com.telbenex.business.trendingwords.model.TrendingCardItem;
import com.telbenex.business.trendingwords.model.TrendingWordGroup;
import com.telbenex.business.trendingwords.model.TrendingWordItem;

public class TrendingSearchConverter {

    public static TrendingSearchData fromTrendingWord(TrendingWordItem word) {
        TrendingSearchData data = new TrendingSearchData();
        data.setType(1);
        data.setTitle(word.getText());
        data.setSubtitle(word.getSubtitle());
        data.setImageUrl(word.getImageUrl());
        data.setSource(word.getSource());
        data.setUrl(word.getUrl());
        data.setImageUrls(word.getTags());
        // Card items get rank 1 and group items get rank 0, each with its own hot value; any other
        // word keeps rank and hot value at 0.
        if (word instanceof TrendingCardItem) {
            data.setRank(1);
            data.setHotValue(((TrendingCardItem) word).getHotValue());
        } else if (word instanceof TrendingWordGroup) {
            data.setRank(0);
            data.setHotValue(((TrendingWordGroup) word).getHotValue());
        }

        return data;
    }

}
