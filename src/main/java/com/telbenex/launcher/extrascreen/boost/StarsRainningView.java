/*
 * Rains star bitmaps down inside a circle whose radius is half the view width. On the first size
 * change it creates one star per column, slots 1 to 9, and starts a 4-second StarsAnimation. Each
 * animation frame invalidates the view, and onDraw moves every star down by its own speed plus the
 * animation's growing translation. A star is replaced with a new random one when it nears the
 * bottom of its chord. All stars share a single alpha that rises and falls with a sine of the
 * animation progress.
 */
package com.telbenex.launcher.extrascreen.boost;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.telbenex.launcher.R;

import java.util.Random;

public class StarsRainningView extends View {

    private final Paint paint = new Paint();
    /**
     * Six slots, but slot 5 decodes the same drawable as slot 0, so star_1 is picked twice as
     * often as each of the others.
     */
    Bitmap[] starBitmaps = new Bitmap[6];

    int centerX;
    int centerY;

    final Random random = new Random();

    // Array of stars to display
    Star[] stars = new Star[10];

    /**
     * Half the view width, set on the first size change. Stars are spread across this radius.
     */
    int radius = 0;

    /**
     * The minimum per-frame fall in pixels. Each Star adds a random 0 to 9 on top of it.
     */
    int speed = 5;

    private StarsAnimation animation;

    private boolean sized;

    private boolean recycled;

    public StarsRainningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBitmaps();
    }

    public StarsRainningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps();
    }

    private void loadBitmaps() {
        Resources res = getContext().getResources();

        starBitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.boost_result_icon_star_1);
        starBitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.boost_result_icon_star_2);
        starBitmaps[2] = BitmapFactory.decodeResource(res, R.drawable.boost_result_icon_star_3);
        starBitmaps[3] = BitmapFactory.decodeResource(res, R.drawable.boost_result_icon_star_4);
        starBitmaps[4] = BitmapFactory.decodeResource(res, R.drawable.boost_result_icon_star_5);
        starBitmaps[5] = BitmapFactory.decodeResource(res, R.drawable.boost_result_icon_star_1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rain starts only on the first size change. Later size changes neither restart it nor
        // move the centre.
        if (sized) {
            return;
        }
        sized = true;
        centerX = w / 2;
        centerY = h / 2;
        radius = w / 2;
        startRain();
    }

    private void startRain() {
        initStars();
        animation = new StarsAnimation(this);
        // Runs for 4000 ms with an accelerate-decelerate curve, so both the extra fall speed and
        // the alpha follow that eased progress.
        animation.setDuration(1000 * 4);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        startAnimation(animation);
    }

    public void recycle() {
        // After this, onDraw stops drawing and never touches the recycled bitmaps.
        recycled = true;
        clearAnimation();
        if (starBitmaps != null) {
            for (Bitmap bitmap : starBitmaps) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    private void initStars() {
        // Slot 0 is never filled. onDraw also starts at 1, so only the nine slots from 1 to 9 are
        // ever used.
        for (int i = 1; i < stars.length; i++) {
            stars[i] = new Star(i);
        }
    }

    public void resetStar(int index) {
        stars[index] = new Star(index);
    }

    /**
     * Holds the per-frame progress values that onDraw reads through getAlpha and getTranslation.
     */
    private static class StarsAnimation extends Animation {
        private float translation = 0;

        private float alphaFactor = 0;

        private float progress = 0;

        private StarsRainningView view;

        public StarsAnimation(StarsRainningView view) {
            this.view = view;
        }

        public float getAlpha() {
            return alphaFactor * 255;
        }

        public int getTranslation() {
            return (int) (translation);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            this.progress = interpolatedTime;

            // The extra fall distance per frame grows from 0 to 10 px as the progress goes from 0
            // to 1.
            translation = this.progress * 10;

            // The degree conversion cancels out, leaving sin(progress * PI). The alpha is 0 at
            // both ends and peaks at progress 0.5, where it is 255.
            alphaFactor = (float) Math.sin((float) (180 * this.progress * Math.PI / 180));

            view.invalidate();
        }

    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        if (!sized || recycled) {
            return;
        }
        for (int i = 1; i < stars.length; i++) {
            // Star reached the end, start a new one
            if (stars[i].y >= stars[i].endY - 10) {
                stars[i].y = stars[i].startY;
                resetStar(i);
            }

            // Slide down a little
            stars[i].y += (stars[i].speed + animation.getTranslation());

            // The same alpha applies to every star in this frame.
            paint.setAlpha((int) animation.getAlpha());
            if (recycled) {
                return;
            }
            Bitmap starBmp = starBitmaps[stars[i].bitmapIndex];
            if (starBmp.isRecycled()) {
                return;
            }
            c.drawBitmap(starBmp, stars[i].x, stars[i].y, paint);
        }
    }

    // Absolute position of stars are used here
    private class Star {
        // Current location, startY and endY only used when stars are falling
        // in Y axis
        public float x;

        // Current absolute location
        public float y;

        // Falling from
        public float startY;

        // Falling to
        public float endY;

        public float speed;

        public int bitmapIndex;

        public Star(int index) {
            // Clamps the index to the range 1 to 9, the column slots onDraw iterates.
            if (index < 1) {
                index = 1;
            } else if (index > stars.length - 1) {
                index = stars.length - 1;
            }

            // The column width. For example, a 400 px wide view gives radius 200 and density 40.
            // Column 1 then starts at x from 0 to 39, and column 9 at x from 320 to 359.
            int density = Math.abs(2 * radius / stars.length);
            x = centerX - radius + (index - 1) * density + random.nextInt(density == 0 ? 1 : density);
            speed = random.nextInt(10) + StarsRainningView.this.speed;
            bitmapIndex = random.nextInt(starBitmaps.length);
            // tan(acos(d / r)) * d equals sqrt(r² - d²), half the circle's vertical chord at that
            // x. For example, r = 200 and d = -120 give 160, so the star falls from centerY - 160
            // to centerY + 160. At the centre column, the radius is used directly.
            float offsetY = x != centerX ? (float) (Math.tan((Math
                    .acos((x - centerX) / radius)) * 180 / Math.PI * Math.PI / 180) * (x - centerX))
                    : radius;
            startY = centerY - offsetY;
            endY = centerY + offsetY;
            y = startY;
        }
    }
}
