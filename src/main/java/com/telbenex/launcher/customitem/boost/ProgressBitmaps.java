/*
 * Renders boost progress into Android bitmaps. One is a saver background with a colored fill bar
 * whose height tracks the value; the other is a ring with a colored arc and a percentage label.
 * Colors come from ProgressColors by value. The text renderer is a single static instance whose
 * size and color each call sets again.
 */
package com.telbenex.launcher.customitem.boost;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.cmcm.gl.engine.c3dengine.text.TextBitmapRenderer;
import com.cmcm.gl.engine.color.Color4;
import com.telbenex.launcher.R;

public class ProgressBitmaps {
    private static TextBitmapRenderer renderer = new TextBitmapRenderer();
    public static final Color4 SHADOW_COLOR = new Color4(0, 0, 0, 180);

    public static Bitmap composeBitmap(Context context, float value) {
        Resources res = context.getResources();
        Bitmap background =
                BitmapFactory.decodeResource(res, R.drawable.notification_saver);
        if (background == null) {
            return null;
        }
        // A mutable ARGB copy is needed because Canvas only draws onto a mutable bitmap. The
        // decoded original is recycled once the copy is drawn over.
        Bitmap result = background.copy(Config.ARGB_8888, true);

        float border = res.getDimension(R.dimen.boost_img_border);

        int featureWidth = result.getWidth();
        int featureHeight = result.getHeight();

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);

        // Fill width leaves one border on each side plus one pixel, and its height scales the
        // space left after 3.5 borders by value. For a 100x200 background with border 10 and value
        // 0.5, the bar is 79 wide and 82.5 high, drawn at x = floor(10.5) = 10 and y = 200 - 82 -
        // 10 = 108, one border above the bottom.
        Bitmap fill = createFillBitmap(featureWidth - border * 2 - 1, (featureHeight
                - border * 2 - border * 1 - border / 2) * value
                , border, value);
        int width = fill.getWidth();
        int height = fill.getHeight();
        canvas.drawBitmap(fill, (float) Math.floor((featureWidth - width) / 2f),
                featureHeight - height - border, paint);

        if (!background.isRecycled()) {
            background.recycle();
        }

        return result;
    }

    private static Bitmap createFillBitmap(float width, float height, float corner, float value) {
        // A height that truncates to 0 or below becomes 1, since Bitmap.createBitmap rejects a
        // zero size. Value 0 therefore still draws a one-pixel strip.
        Bitmap bmp = Bitmap.createBitmap((int) width, ((int) height > 0 ? (int) height : 1),
                Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(ProgressColors.getFillColor(value).argb);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Style.FILL);

        RectF rectF = new RectF();
        rectF.set(0, 0, width, bmp.getHeight());
        canvas.drawRect(rectF, paint);

        return bmp;
    }

    public static Bitmap createRingBitmap(int size, float value, boolean checkOk) {
        // Sizes are designed for a 162 px ring and scaled. At size 324 the scale is 2, the shadow
        // stroke is 84 and its radius is 120.
        float scale = size / 162f;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(SHADOW_COLOR.argb);
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        float strokeWidth = 42 * scale;
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(size / 2, size / 2, (size - strokeWidth) / 2, paint);
        Bitmap arcBitmap = createArcBitmap(size, strokeWidth, scale, value, checkOk);
        canvas.drawBitmap(arcBitmap, 0, 0, null);
        arcBitmap.recycle();
        return bitmap;
    }

    public static Bitmap createArcBitmap(int size, float containerStrokeWidth,
            float scale, float value, boolean checkOk) {
        // The arc is 24 px (scaled) narrower than the shadow ring, but its rectangle puts it on
        // the same centre line. At size 162 the arc stroke is 18 and the rect runs from 21 to 141,
        // giving radius 60, matching the shadow circle's (162 - 42) / 2.
        float strokeWidth = containerStrokeWidth - 12 * scale * 2;
        float inset = strokeWidth / 2;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(ProgressColors.getArcColor(value).argb);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Cap.ROUND);
        paint.setStyle(Style.STROKE);
        RectF rectF = new RectF();
        float radius = 12 * scale;
        rectF.set(radius + inset, radius + inset,
                size - radius - inset, size - radius - inset);
        // Starts at the top and sweeps counter-clockwise by 340 degrees at value 1, leaving a gap.
        // Value 0.5 sweeps 170 degrees.
        canvas.drawArc(rectF, -90, -340 * value, false, paint);
        renderer.setTextSize(40 * scale);
        renderer.setTextColor(checkOk ? 0xff222222 : 0xffcccccc);
        renderer.setAntiAlias(true);
        // The label truncates to a whole percent, so 0.456 shows 45.
        Bitmap text = renderer.render(Integer.toString((int) (value * 100)));
        canvas.drawBitmap(text, (size - text.getWidth()) / 2f,
                (size - text.getHeight()) / 2f, null);
        text.recycle();
        return bitmap;
    }
}
