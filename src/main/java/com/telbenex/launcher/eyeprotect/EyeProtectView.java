/*
 * Full-screen view that the overlay service draws in one of two ways. Normally it fills itself
 * with eyeProtectColor, with that color's alpha scaled by maskAlpha. When setIsNeed turns the
 * highlight on, it instead darkens everything except a given rectangle. Both setters store their
 * values and call invalidate, so the next onDraw uses them.
 */
package com.telbenex.launcher.eyeprotect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.launcher.utils.logging.Logger2;

public class EyeProtectView extends View {
    private Rect fullRect;
    private Rect highlightRect;
    private int maskAlpha;

    private int highlightX;
    private int highlightY;
    private int highlightWidth;
    private int highlightHeight;

    private boolean needHighlight;
    private Paint paint;

    private String logTag = "EyeDefendModel";

    public static int eyeProtectColor = 0x30f0ac0b;
    public static int highlightColor = 0xdf000000;

    public EyeProtectView(Context context) {
        super(context);
        initView();
    }

    public EyeProtectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EyeProtectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        // The starting alpha is the value EyeProtectManager currently holds.
        maskAlpha = EyeProtectManager.getInstance().getMaskAlpha();
        fullRect = new Rect();
        highlightRect = new Rect();
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        fullRect.set(0, 0, width, height);

        if (needHighlight) {
            highlightRect.set(highlightX, highlightY,
                    highlightX + highlightWidth, highlightY + highlightHeight);
            paint.setColor(highlightColor);
            canvas.save();
            // XOR with the full clip leaves a clip of everything outside highlightRect, so the
            // dark fill skips the rectangle.
            canvas.clipRect(highlightRect, Region.Op.XOR);
            canvas.drawRect(fullRect, paint);
            canvas.restore();
        } else {
            int r = Color.red(eyeProtectColor);
            int g = Color.green(eyeProtectColor);
            int b = Color.blue(eyeProtectColor);
            int a = Color.alpha(eyeProtectColor);

            // A maskAlpha of 255 keeps the color's own alpha of 0x30 (48). A maskAlpha of 128
            // gives 128 / 255 × 48 ≈ 24.09, truncated to 24.
            int alpha = (int) (maskAlpha / 255.0f * a);
            int color = Color.argb(alpha, r, g, b);

            paint.setColor(color);
            canvas.drawRect(fullRect, paint);
        }
    }

    public void setIsNeed(boolean isNeed, int x, int y, int width, int height) {
        this.needHighlight = isNeed;
        Logger2.info(logTag, "isNeed:" + isNeed + " x:" + x
                + " y:" + y + " width:" + width + " height:" + height);
        // The coordinates are replaced only when the highlight is turned on. Turning it off keeps
        // the old values, but onDraw ignores them.
        if (isNeed) {
            highlightX = x;
            highlightY = y;
            highlightWidth = width;
            highlightHeight = height;
        }
        invalidate();
    }

    public void setMaskAlpha(int alpha) {
        maskAlpha = alpha;
        invalidate();
    }
}
