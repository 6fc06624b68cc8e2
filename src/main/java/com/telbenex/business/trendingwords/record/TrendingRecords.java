package com.telbenex.business.trendingwords.record;

/**
 * Records of trending words the user met.
 */
public class TrendingRecords {

    /**
     * A trending word as recorded: address, title, image, source and the engine it ran on.
     */
    public static class TrendingWordRecord {
        public String url;
        public String title;
        public String imageUrl;
        public String source;
        public int engineTypeCode;
    }
}
