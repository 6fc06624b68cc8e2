/*
 * Supplies the recommendation data that a market recommendation shows, through one getter.
 */
package com.alterel.boost.onetap.recommend;

public interface IMarketCallBack {

    RecommendData getRecommendMarketData();

}
