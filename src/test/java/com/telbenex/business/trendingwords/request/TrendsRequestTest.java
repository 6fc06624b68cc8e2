package com.telbenex.business.trendingwords.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telbenex.business.trendingwords.config.TrendingConfig;
import com.telbenex.business.trendingwords.result.HotSearchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hot-word and suggestion requests to the trends server: the wanted groups with their
 * flags in hex, a group that is off sent as off without its details, and the config handed on to
 * the result.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendsRequestTest {

    @Test
    public void hotWordRequestAsksForTheWantedGroups() {
        TrendingConfig config = new TrendingConfig(3);
        config.setPreset(true, 5, 26, 8, 0);
        config.setHot(false, 1, 1, 10, 1);
        HotSearchRequest request = new HotSearchRequest();
        request.populate(config);

        String query = request.getQuery();
        assertTrue(query.startsWith("https://s.trends.example/search/hot?"));
        assertTrue(query.contains("&v=2&engine=3&preset=1&preset_display=05&preset_action=1a&preset_count=8&preset_ktype=&hot=0"));
        assertFalse(query.contains("hot_count"));
        assertEquals(config, ((HotSearchResult) request.createResult()).getConfig());

        assertTrue(new SuggestRequest().getQuery().startsWith("https://s.trends.example/search/sug?"));
        assertTrue(new SuggestRequest().getQuery().endsWith("&v=1"));
    }
}
