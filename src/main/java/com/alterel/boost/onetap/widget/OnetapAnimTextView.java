/*
 * Drives the one-tap cleaner icon animation from outside calls to setData, usually made on each
 * frame of the owner's ValueAnimator. setData pushes the memory percentage and its color to the
 * icon. In start mode it integrates the rotation angle from an acceleration that decays over time;
 * in stop mode it extrapolates the angle and blends the icon text color. It then invalidates.
 * Angle, speed, acceleration and timestamp carry over between calls, and show mode resets them.
 * onDraw draws the falling text and a completion circle at the icon's screen location.
 * initCleanAnim must supply the icon first; until then scale and onDraw do nothing and setData
 * skips its icon updates.
 */
package com.alterel.boost.onetap.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.alterel.boost.onetap.OneTapCleanerActivity;
import com.welrovan.dialer.R;

/**
 * Onetap动画View
 */
public class OnetapAnimTextView extends View {


    // 白色画笔
    private Paint mPaint;
    // 加速器图标
    private OnetapIconView mBoostIconView;
    // 当前角度值
    private float mLastAngle = 0;
    // 当前角度速度值
    private float mLastAngleSpeed = 0;
    //当前加速度值
    private float mLastAccelerated = MAX_ACCELERATED;
    // 最大角度速度值
    public final static float MAX_SPEED = 1;
    // 最大加速度值
    private static final float MAX_ACCELERATED = 0.007f;
    //加速时间
    private static final float SPEEDUP_DURATION = 1000;


    // 减速时间
    private static final long START_DURATION = 1500;
    // 一键清理icon放大倍数
    private static final float BOOST_SCALE = 1;
    // 一键清理icon动画级数
    private static final float BOOST_MAX_SCALE = 0.6f;
    // 当前动画运行到了第几级
    private float mCurrentAnimatorValue;

    /**
     * 上一次计算角速度的时间戳
     */
    private long mLastSetAngleTime = 0;
    /**
     * 停止动画
     */
    private float mStopAniValue = 0;
    /**
     * 0 means not yet recorded, so a stop that begins exactly at angle 0 re-reads mLastAngle on
     * each call.
     */
    private float mStopStartAngle;
    /**
     * icon原本的size，用于清理完成动画
     */
    private float mOriginalIconSize = 0;
    // 字体渐变停止颜色
    private int mStopColor[];
    //记录当前进度
    private int mCurrentPercent;
    // icon在屏幕的位置
    private int[] mIconLocation = new int[]{0, 0};

    private TextFalls textFalls;

    public OnetapAnimTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    public OnetapAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mPaint = new Paint();
        // The color has a zero alpha byte; onDraw sets alpha explicitly before drawing the circle.
        mPaint.setColor(0xffffff);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        float density = context.getResources().getDisplayMetrics().density;
        textFalls = new TextFalls(density);

        // The original icon size is fixed from the activity's static flag at construction time;
        // later changes to the flag are not picked up.
        if (OneTapCleanerActivity.mUseSmallIcon) {
            mOriginalIconSize = context.getResources().getDimensionPixelSize(R.dimen.cm_onetap_icon_small_size);
        } else {
            mOriginalIconSize = context.getResources().getDimensionPixelSize(R.dimen.cm_onetap_icon_size);
        }
    }

    /**
     * A location array of any length other than 2, or null, is ignored and the previous location,
     * initially (0, 0), is kept.
     */
    public void initCleanAnim(OnetapIconView boostIconView, int[] iconLocation) {
        this.mBoostIconView = boostIconView;
        if (iconLocation != null && iconLocation.length == 2) {
            mIconLocation = iconLocation;
        }
    }

    public float getAngleSpeed() {
        return mLastAngleSpeed;
    }

    public float getAngle() {
        return mLastAngle;
    }

    public void setAccelerated(float accelerated) {
        this.mLastAccelerated = accelerated;
    }

    /**
     * icon放大缩小动画
     * 1-1.6
     *
     * @param percent 百分比
     */
    public void scale(float percent) {
        if (mBoostIconView == null) {
            return;
        }
        // Maps percent 0 to 1 onto scale 1 to 1.6; 0.5 gives 1.3.
        float scale = percent * BOOST_MAX_SCALE + BOOST_SCALE;
        mBoostIconView.setScale(scale);
        invalidate();
    }

    /**
     * 字体渐变需要的停止颜色
     * 2个以上值的无效
     *
     * @param stopColor 起始颜色和结束颜色
     */
    public void setStopColor(int stopColor[]) {
        // Only used in stop mode and only with exactly two entries; show mode clears it.
        mStopColor = stopColor;
    }

    /**
     * @param availablePercent 当前百分比
     * @param animPercent      动画百分比0---1
     * @param mode             动画阶段
     * @param useSmallIcon     为false时下落文字按停止阶段处理
     * @param anim             动画
     */
    public void setData(int availablePercent, float animPercent,
                        OneTapCleanerActivity.Mode mode, boolean useSmallIcon, ValueAnimator anim) {
        // Falling text follows the given mode only for the small icon; otherwise it is driven as
        // if stopping.
        textFalls.setMode(useSmallIcon ? mode : OneTapCleanerActivity.Mode.stop);

        mCurrentPercent = availablePercent;
        mCurrentAnimatorValue = animPercent;
        if (mBoostIconView != null) {
            mBoostIconView.refreshAvailableMemPercent(
                    mCurrentPercent,
                    OneTapCleanerActivity.getColorByPercent(mCurrentPercent));
        }

        long current = SystemClock.uptimeMillis();

        //和上一次setdata计算角度相差的时间
        long difference = current - mLastSetAngleTime;

        float angle = 0;
        if (mode == OneTapCleanerActivity.Mode.show) {
            mLastAngle = 0;
            mLastAngleSpeed = 0;
            mLastAccelerated = MAX_ACCELERATED;

            // Zeroed here, but the stamp at the end of setData overwrites it, so the first start
            // call measures from the show call.
            mLastSetAngleTime = 0;
            mStopAniValue = 0;

            mStopStartAngle = 0;
            mStopColor = null;

        } else if (mode == OneTapCleanerActivity.Mode.start) {
            // 加速度随时间均匀减小
            float accelerated = mLastAccelerated - MAX_ACCELERATED * difference / SPEEDUP_DURATION;
            if (accelerated <= 0) {
                accelerated = 0;
            }
            // 取按时间的积分=((上一个加速度+新的加速度)*时间/2)+上一个角速度
            float angleSpeed = mLastAngleSpeed + (mLastAccelerated + accelerated) * difference / 2;
            //取角度
            angle = mLastAngle + (mLastAngleSpeed + angleSpeed) * difference / 2;

            mLastAccelerated = accelerated;
            mLastAngleSpeed = angleSpeed;

        } else if (mode == OneTapCleanerActivity.Mode.stop) {
            // Maps animator values 0.95 to 1 onto 0 to 1 and clamps lower values to 0; 0.975 gives
            // 0.5.
            mStopAniValue = (mCurrentAnimatorValue - 0.95f) / 0.05f;

            if (mStopAniValue < 0) {
                mStopAniValue = 0;
            }
            if (mStopStartAngle == 0) {
                //记录停止动画开始时的角度
                mStopStartAngle = mLastAngle;
            }

            // Angle is extrapolated from the stop-start angle as s = v·t + ½·a·t², with t the
            // animator's play time in ms and v and a the last values reached in start mode, which
            // stop mode never changes.
            long aniTime = anim.getCurrentPlayTime();
            //s=vt+0.5 a t^2
            angle = mStopStartAngle + mLastAngleSpeed * aniTime + 0.5f * mLastAccelerated * aniTime * aniTime;

            if (mStopColor != null && mStopColor.length == 2) {
                // At animator value 1 each channel equals the first stop color, and at 0 the
                // second; 0.5 gives the midpoint of each channel.
                float percent = 1 - mCurrentAnimatorValue;

                int redStart = Color.red(mStopColor[0]);
                int redEnd = Color.red(mStopColor[1]);
                int red = (int) (redStart + (redEnd - redStart) * percent);

                int greenStart = Color.green(mStopColor[0]);
                int greenEnd = Color.green(mStopColor[1]);
                int green = (int) (greenStart + (greenEnd - greenStart) * percent);

                int blueStart = Color.blue(mStopColor[0]);
                int blueEnd = Color.blue(mStopColor[1]);
                int blue = (int) (blueStart + (blueEnd - blueStart) * percent);

                int color = Color.rgb(red, green, blue);
                if (mBoostIconView != null) {
                    mBoostIconView.setTextColor(color);
                }
            }
        }

        // Stamped after the work so the next call's interval covers the time between calls.
        mLastSetAngleTime = SystemClock.uptimeMillis();
        mLastAngle = angle;
        if (mBoostIconView != null) {
            mBoostIconView.setAngle(angle);
        }
        invalidate();
    }


    /**
     * 获取当前动画的级数
     *
     * @return currentlevel
     */
    public float getCurrentAnimatorValue() {
        return mCurrentAnimatorValue;
    }

    /**
     * 获取当前可用内存的百分比
     *
     * @return 可用内存百分比
     */
    public int getPercent() {
        return mCurrentPercent;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (mBoostIconView != null) {
            //绘制下落文字和完成动画的圆
            canvas.save();
            // Translating to the icon's location makes all following coordinates relative to the
            // icon's top-left.
            canvas.translate(mIconLocation[0], mIconLocation[1]);

            if(textFalls != null){
                textFalls.draw(canvas);
            }

            // mStopAniValue never goes below 0, so this always runs, but the circle's alpha
            // follows it and stays 0 until the stop animation passes 0.95.
            if (mStopAniValue >= 0) {
                int iconWidth = mBoostIconView.getWidth();
                int alpha = (int) (mStopAniValue * 255);
                mPaint.setAlpha(alpha);

                float cx = iconWidth / 2;
                // Radius shrinks from 1.25 to 0.75 times the original icon size as the stop value
                // goes 0 to 1; a 200 px icon gives 250 px down to 150 px. The center uses half the
                // icon width for both x and y.
                float rate = 2.5f - mStopAniValue * 1;//倍率
                float radio = mOriginalIconSize * rate / 2;
                canvas.drawCircle(cx, cx, radio, mPaint);
            }

            canvas.restore();
        }
    }


}
