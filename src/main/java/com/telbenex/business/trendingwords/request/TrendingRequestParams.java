package com.telbenex.business.trendingwords.request;

/**
 * What a trending load asks for: the search engine, and how many words and cards.
 */
public class TrendingRequestParams {

    private int engineType;
    private int wordCount;
    private int cardCount;

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public int getWordCount() {
        return wordCount;
    }

    public int getCardCount() {
        return cardCount;
    }
}
