/*
 * Mirrors the compatibility JSON for Gson, which fills the private fields by name. There are no
 * setters, and any part missing from the answer stays null, or 0 for score.
 */
package com.telbenex.launcher.insertpage.model;

import java.util.List;

/**
 * The horoscope server's compatibility answer for two signs, as Gson reads it:
 * {"data":{"score":5,"contents":[{"title":..,"content":..}],"match":{"perfect":[love,friendship,career],
 * "great":[..],"average":[..],"worst":[..]}}}.
 */
public class ZodiacCompatBean {
    /**
     * Null when the answer has no "data" object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** 0 to 7 hearts. */
        private int score;
        /**
         * Text sections, each a title and its body, in the order the server sent them.
         */
        private List<ContentsBean> contents;
        /**
         * Four lists grouping other signs by match level.
         */
        private MatchBean match;

        public int getScore() {
            return score;
        }

        public List<ContentsBean> getContents() {
            return contents;
        }

        public MatchBean getMatch() {
            return match;
        }

        public static class ContentsBean {
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }

        /** Sign names by how well they match; each list is love, friendship, career. */
        public static class MatchBean {
            /**
             * Each list holds three entries by position: index 0 is love, 1 friendship, 2 career.
             */
            private List<String> perfect;
            private List<String> great;
            private List<String> average;
            private List<String> worst;

            public List<String> getPerfect() {
                return perfect;
            }

            public List<String> getGreat() {
                return great;
            }

            public List<String> getAverage() {
                return average;
            }

            public List<String> getWorst() {
                return worst;
            }
        }
    }
}
