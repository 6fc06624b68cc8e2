/*
 * Abstract description of a recommendation card: its type, whether it is enabled, the title, text
 * and icon to show, and the action to run on click with a Context.
 */
package com.alterel.boost.onetap.recommend;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 推荐展示数据
 */

public abstract class RecommendData {
    public abstract int getRecommendType();

    public abstract boolean isEnableRecommend();

    public abstract CharSequence getRecommendText();

    public abstract CharSequence getRecommendTitle();

    public abstract Drawable getRecommendIcon();

    public abstract void clickGoTo(Context actId);
}
