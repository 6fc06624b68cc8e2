/*
 * Draws one random size label, such as "3.7M", moving down the canvas for 600 ms while it fades
 * in, holds and fades out. Each instance fixes a random x within 50dp and a random spawn threshold
 * at construction. draw derives position and alpha from wall-clock time since its own first call
 * and returns false once finished. createNext gives at most one successor per instance, and only
 * while y is below -height.
 */
package com.alterel.boost.onetap.widget;

import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

/**
 * 绘制单个文字出现、下落、消失
 */
class FallText {

    /**
     * x轴总跳度
     * 单位dp
     */
    private static final int X_LENGTH_DP = 50;
    /**
     * 最大高度
     * 单位dp
     */
    private static final int MAX_HEIGHT_DP = 20;

    /**
     * Full opacity used as the base for the fade calculations.
     */
    private static final int maxAlpha = 255 * 1;
    /**
     * 开始透明度
     */
    private static float beginAlphaPercent = 0.5f;
    /**
     * 结束透明度
     */
    private static float endAlphaPercent = 0.8f;
    /**
     * 放大的百分比
     */
    private static float scalePercent = 1;
    // 持续时间
    private final long duration = 600;
    /**
     * 当前文字x
     */
    float x;
    /**
     * 当前文字y
     */
    float y;
    /**
     * 当前文字
     */
    private String text;
    /**
     * 当前文字可以最大下落高度
     * 单位：px
     */
    private float maxHeight = 0;
    /**
     * 当前文字高度
     */
    private float height;
    /**
     * 动画开始时间
     */
    private long mStartTime = -1;
    /**
     * 屏幕密度
     */
    private float density;
    /**
     * 文字高度
     */
    private float textHeight = 0;
    /**
     * 是否已经创建过{@link FallText#createNext()}的返回值
     */
    private boolean hasCreateNext = false;
    /**
     * 渐显和渐消的差值器
     */
    private TimeInterpolator mInterpolator;

    /**
     * 构造函数
     *
     * @param textHeight 文字高度
     * @param density    屏幕密度
     */
    public FallText(float textHeight, float density) {
        // x falls in [0, 50·density); height is textHeight plus up to 20·density. At density 2, x
        // < 100 px and height ranges from textHeight to textHeight + 40 px.
        this.density = density;
        //初始化x，y
        this.x = (float) (Math.random() * X_LENGTH_DP * density);
        maxHeight = MAX_HEIGHT_DP * density;
        this.height = textHeight + (float) (Math.random() * maxHeight);
        this.textHeight = textHeight;

        mInterpolator = new LinearInterpolator();
    }

    /**
     * 动画执行了多少毫秒
     * 单位：ms
     *
     * @return 动画已执行的时间
     */
    private long getAniTime() {
        return System.currentTimeMillis() - mStartTime;
    }

    /**
     * 返回百分比
     * 根据{@link #duration}
     *
     * @return 返回百分比
     */
    private float getAnimatePercent() {
        // Elapsed time over the 600 ms duration; 300 ms elapsed gives 0.5.
        return getAniTime() * 1.0f / duration;
    }


    /**
     * 创建下一个可以draw的fallText
     * 当：当前y值 < -height 时创建
     * 否则不会创建
     */
    public FallText createNext() {
        // The flag makes a second call return null even if the y condition still holds.
        if (hasCreateNext)
            return null;
        if (y < -height) {
            hasCreateNext = true;
            return createFallText(textHeight, density);
        }

        return null;
    }

    /**
     * 创建fallText
     * 随机文字
     *
     * @param textHeight 文字高度
     * @param density    屏幕密度
     */
    static FallText createFallText(float textHeight, float density) {
        FallText t = new FallText(textHeight, density);
        //括号中的1为最小项，下面的5为random的范围值，整数部分为1-5
        String n = (int) (Math.random() * 5.0 + 1) +
                "." +
                (int) (Math.random() * 10) +
                "M";
        t.text = n;
        t.textHeight = textHeight;
        return t;
    }

    /**
     * 绘制
     *
     * @param cans         画布
     * @param paint        画笔
     * @param bottomHeight 下落底部距离画布顶部的高度
     * @return true 执行了绘制，false 没有执行绘制
     */
    public boolean draw(Canvas cans, Paint paint, float bottomHeight) {
        //第一次进入时记录开始时间
        if (mStartTime == -1) {
            mStartTime = System.currentTimeMillis();
        }

        // Returning false tells the caller this text has finished and draws nothing more.
        float originPercent = getAnimatePercent();
        if (originPercent >= 1) {
            return false;//动画已完成
        }

        //动画时间插值
        float percent = mInterpolator.getInterpolation(originPercent);
        float curHeight = 0;
        int alpha = maxAlpha;
        // With the linear interpolator, y moves from 0 to bottomHeight in step with time.
        curHeight = percent * bottomHeight;
        y = curHeight;

        // Alpha rises over the first half, stays at 255 up to 0.8, then falls to 0: percent 0.25
        // gives 127, and 0.9 gives 255 × (1 − 0.1/0.2) = 127.
        if (percent < beginAlphaPercent) {
            alpha = (int) (maxAlpha * (percent / beginAlphaPercent));
        } else if (percent > endAlphaPercent) {
            alpha = (int) (maxAlpha * (1 - (percent - endAlphaPercent) / (1 - endAlphaPercent)));
        }

        //计算缩放百分比
        cans.save();
        // With the scale threshold at 1 and percent below 1 here, the factor stays 1; the division
        // by it keeps the text at (x, y) whatever the scale.
        float scalePercent = percent > FallText.scalePercent
                ?
                1 - (percent - FallText.scalePercent)
                : 1;
        cans.scale(scalePercent, scalePercent);
        //文字
        paint.setAlpha(alpha);
        paint.setTextAlign(Paint.Align.CENTER);
        //坐标除以缩放比例，抵消画布缩放
        cans.drawText(text, x / scalePercent, y / scalePercent, paint);
        // The paint is shared with other draws, so its alpha is put back to opaque.
        paint.setAlpha(255);
        cans.restore();
        return true;
    }

}
