/*
 * When the fade is enabled, erases the drawn children progressively toward the bottom edge so that
 * they fade into whatever lies beneath. dispatchDraw draws the children into an offscreen layer,
 * then paints a vertical gradient with DST_OUT over a band at the bottom. Setup happens in
 * initFade, which runs only from onFinishInflate.
 */
package com.telbenex.thirdsdk.cortana.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.cmcm.launcher.utils.DisplayUtils;

/*
 * 此layout会在下半部分渐隐到底可能layout的背景颜色上
 */
public class FadeRelativeLayout extends RelativeLayout {

    private Matrix gradientMatrix = new Matrix();
    private Paint fadePaint;
    private RectF fadeRect = new RectF();
    /**
     * Static, so it is shared by every instance: setBottomFade on one view affects all of them,
     * and each inflation resets it to false.
     */
    public static boolean bottomFadeEnabled;
    private float fadeHeight;
    /**
     * Height divisor, so the faded band is getHeight()/fadeRatio tall; it stays 0 until initFade
     * runs, and 0 disables the fade.
     */
    private float fadeRatio;
    private int screenWidth;
    private int screenHeight;


    public FadeRelativeLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public FadeRelativeLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FadeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FadeRelativeLayout(Context context) {
        super(context);
    }

    private void initFade() {
        fadePaint = new Paint();
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        fadePaint.setXfermode(xfermode);
        // A unit gradient from opaque at y=0 to transparent at y=1, stretched and positioned on
        // each draw by a local matrix.
        Shader saderVertical = new LinearGradient(0, 0, 0, 1, 0xffffffff,
                0x00000000, Shader.TileMode.CLAMP);
        fadePaint.setShader(saderVertical);
        bottomFadeEnabled = false;
        screenWidth = DisplayUtils.getScreenWidth(getContext());
        screenHeight = DisplayUtils.getScreenHeight(getContext());

        if(fadeHeight <= 0.0f){
            fadeRatio = 30.0f;
        }else{
            if(fadeHeight < 8.0f){
                fadeHeight = 8.0f;
            }
            else if(fadeHeight > 24.0f){
                fadeHeight = 24.0f;
            }
            fadeRatio = fadeHeight;
        }
        // Overrides whatever the branch above chose, so the band is always the bottom tenth.
        fadeRatio = 10.0f;
    }

    public void setBottomFade(boolean setbottomfade) {
        bottomFadeEnabled = setbottomfade;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Log.d("FadeRelativeLayout", "getHeight()" + getHeight());
        // Example: a height of 1000 and a ratio of 10 give a band from 900 to 1000.
        if (bottomFadeEnabled && fadeRatio >= 8.0f) {
            fadeRect.set(0, (getHeight() / fadeRatio) *(fadeRatio -1) , getWidth(), (float)getHeight());
            // The offscreen layer makes DST_OUT erase only the children, not content already drawn
            // under this view.
            final int p = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
            super.dispatchDraw(canvas);

            gradientMatrix.reset();
            // Stretches the unit gradient to the band's height, flips it so the opaque end points
            // down, then moves its origin to the band's bottom-left. The bottom edge is fully
            // erased and the band's top is untouched.
            gradientMatrix.setScale(1, getHeight()/fadeRatio);
            gradientMatrix.postRotate(180);
            Shader shader = fadePaint.getShader();
            gradientMatrix.postTranslate(fadeRect.left, fadeRect.bottom);
            shader.setLocalMatrix(gradientMatrix);
            fadePaint.setShader(shader);
            canvas.drawRect(fadeRect, fadePaint);

            canvas.restoreToCount(p);

        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initFade();
    }
}
