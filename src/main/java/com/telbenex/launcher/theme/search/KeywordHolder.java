package com.telbenex.launcher.theme.search;

/**
 * A holder that stores the keyword.
 */
public class KeywordHolder {
    private String keyword;

    /**
     * keyword is null until this is called.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return this.keyword;
    }
}
