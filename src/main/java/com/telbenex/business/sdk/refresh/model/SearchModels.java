/*
 * Plain mutable holder for one search entry's text, link and extra strings.
 */
package com.telbenex.business.sdk.refresh.model;

public class SearchModels {

    public static class SearchItem {
        public String text;
        public String link;
        public String extra;
    }

}
