package com.alterel.boost.onetap.recommend;

/**
 * 推荐类型
 */

public class RecommendType {
    /**
     * CM产品的推荐类型
     */
    public static final int CM_GP = 1;

    /**
     * 市场的推荐类型
     */
    public static final int MARKET_RECOMMEND = 2;
}
