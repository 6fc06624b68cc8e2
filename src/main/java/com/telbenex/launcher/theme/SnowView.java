/*
 * Draws falling sprites over a GLView, each a Snowflake drawn with a bitmap picked from a
 * per-theme list. setTheme loads the bitmaps, and onSizeChanged calls restart, which spawns flakes
 * once the view has a size and starts a ValueAnimator. Flakes move only after initAnimator has
 * attached its update listener: each update turns elapsed play time into seconds, advances every
 * flake and redraws. currentTime keeps the play time reached, which hasAdvanced, isPaused and
 * resume use to pause and continue.
 */
package com.telbenex.launcher.theme;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLView;
import com.telbenex.launcher.R;
import com.telbenex.launcher.theme.SnowEffectManager.SnowSeason;

import java.util.ArrayList;
import java.util.Random;

public class SnowView extends GLView{

    private String themeId;
    /**
     * Images indexed by Snowflake.bitmapIndex; empty until loadBitmaps finds a known theme id, and
     * spawnFlakes creates nothing while it is empty.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList();
    ArrayList<Snowflake> flakes = new ArrayList();
    ValueAnimator animator = ValueAnimator.ofFloat(new float[] { 0.0F, 1.0F });
    /**
     * Play time in ms of the previous update, used to get the per-frame delta; restart sets it
     * back to 0 because the animator also restarts from 0.
     */
    long lastFrameTime;
    Matrix matrix = new Matrix();
    int duration = 0;
    int flakeCount = 20;
    SnowAnimationListener listener = null;
    /**
     * Zero when the animation never ran, was reset or played its full duration; above zero after
     * it stopped part way.
     */
    long currentTime = 0L;
    boolean resumeRequested = false;
  private SnowSeason themeType = SnowSeason.CHRISTMAS;

    public SnowView(Context context, AttributeSet attrs){

        super(context, attrs);
    }

  public SnowView(Context context, SnowSeason type) {
      super(context);
      this.themeType= type;
    }

    public void initAnimator(int duration)
    {
        this.duration = duration;
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // after a resume, jump back to the play time reached before the pause
                if (SnowView.this.resumeRequested) {
                    SnowView.this.resumeRequested = false;
                    SnowView.this.animator.setCurrentPlayTime(SnowView.this.currentTime);
                }
                // Saved before the listener runs so a later pause can resume from this point.
                SnowView.this.currentTime = valueAnimator.getCurrentPlayTime();
                if (SnowView.this.listener != null) {
                    SnowView.this.listener.onFrame(valueAnimator);
                }
                long l = valueAnimator.getCurrentPlayTime();
                // Seconds since the last update; play times of 1016 and 1000 ms give 0.016 s, so
                // fall speed stays per second whatever the frame rate.
                float f = (float)(l - SnowView.this.lastFrameTime) / 1000.0F;
                SnowView.this.lastFrameTime = l;
                int i = 0;
                int j = SnowView.this.flakes.size();
                while (i < j) {
                    SnowView.this.flakes.get(i).advance(f);
                    i += 1;
                }
                SnowView.this.invalidate();
            }
        });
        this.animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
                // Forwarded only when the full duration was played, which also zeroes currentTime;
                // a cancel mid-way keeps currentTime so isPaused reports true.
                if (SnowView.this.currentTime >= animation.getDuration()) {
                    SnowView.this.currentTime = 0L;
                    if (SnowView.this.listener != null) {
                        SnowView.this.listener.onAnimationCancel(animation);
                    }
                }
            }

            public void onAnimationEnd(Animator animation) {
                if (SnowView.this.currentTime >= animation.getDuration()) {
                    SnowView.this.currentTime = 0L;
                    if (SnowView.this.listener != null) {
                        SnowView.this.listener.onAnimationEnd(animation);
                    }
                }
            }

            public void onAnimationRepeat(Animator animation) {
                if (SnowView.this.listener != null) {
                    SnowView.this.listener.onAnimationRepeat(animation);
                }
            }

            public void onAnimationStart(Animator animation) {
                if (SnowView.this.listener != null) {
                    SnowView.this.listener.onAnimationStart(animation);
                }
            }
        });
        this.animator.setDuration(this.duration);
    }
    public boolean hasProgress()
    {
        return this.currentTime > 0L;
    }

    public boolean hasAdvanced()
    {
        return this.currentTime > 0L;
    }

    public boolean isPaused()
    {
        if (this.animator == null) {
            return false;
        }
        // True only when stopped before finishing, since a full run or reset leaves currentTime at
        // 0.
        return (!this.animator.isRunning()) && (hasAdvanced());
    }

    public void setListener(SnowAnimationListener listener)
    {
        this.listener = listener;
    }

    private void spawnFlakes(int aFlakeCount)
    {
        if (this.bitmaps.size() == 0) {
            return;
        }
        // Scales sizes to a 1080 px-wide reference; a 720 px view gives 0.667, so flakes range
        // from about 13 to 33 px.
        float f = getWidth() / 1080.0F;

        // Other seasons spawn nothing, and the constructor taking attrs keeps the CHRISTMAS
        // default.
        if (themeType == SnowSeason.CHRISTMAS) {

            int j = 0;
            for (int i = j; i < aFlakeCount; i++) {
                Snowflake flak = new Snowflake(f, getWidth(), getHeight(), themeType);
                flak.bitmapIndex = new Random().nextInt(this.bitmaps.size());
                this.flakes.add(flak);
            }
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        restart();
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        for (int i = 0; i < this.flakes.size(); i++) {
            Snowflake flake = this.flakes.get(i);
            if (flake == null) {
                continue;
            }
            if (this.matrix == null) {
                continue;
            }
            Bitmap bitmap = getBitmap(flake);
            if (bitmap == null) {
                continue;
            }
            float scaleX = (float) flake.width / bitmap.getWidth();
            float scaleY = (float) flake.height / bitmap.getHeight();
            // Order matters: centre the bitmap on the origin, scale it to the flake's size, rotate
            // about that centre, then move the centre to the flake's position.
            this.matrix.setTranslate(-bitmap.getWidth() / 2.0F, -bitmap.getHeight() / 2.0F);
            this.matrix.postScale(scaleX, scaleY);
            this.matrix.postRotate(flake.angle);
            this.matrix.postTranslate(flake.width / 2 + flake.x, flake.height / 2 + flake.y);
            canvas.drawBitmap(bitmap, this.matrix, null);
        }
    }

    private Bitmap getBitmap(Snowflake flake)
    {
        if (flake == null) {
            return null;
        }
        // Out-of-range indexes, such as after the list is cleared by release or reloaded with
        // fewer images, draw nothing instead of throwing.
        if ((flake.bitmapIndex < 0) || (flake.bitmapIndex >= this.bitmaps.size())) {
            return null;
        }
        return this.bitmaps.get(flake.bitmapIndex);
    }

    public void reset()
    {
        // Zeroed before cancel so the cancel callback sees an unfinished run and does not forward
        // it to the listener.
        this.currentTime = 0L;
        if (this.animator != null) {
            this.animator.cancel();
        }
        // Empty list lets the next restart spawn fresh flakes.
        this.flakes.clear();
    }

    public void resume()
    {
        if ((this.animator == null) || (!isPaused())) {
            return;
        }
        // start plays from 0, so the flag makes the first update jump back to the saved
        // currentTime.
        this.resumeRequested = true;
        this.animator.start();
    }

    public void restart()
    {
        // Needs a laid-out size because flake sizes, positions and speeds come from it.
        if ((getWidth() <= 0) || (getHeight() <= 0)) {
            return;
        }
        // Existing flakes keep their positions; only an empty list is refilled.
        if ((this.flakes != null) && (this.flakes.size() == 0)) {
            spawnFlakes(this.flakeCount);
        }
        if (this.animator != null) {
            this.animator.cancel();
        }
        this.lastFrameTime = 0L;
        if (this.animator != null) {
            this.animator.start();
        }
    }

    public void release()
    {
        reset();
        if (this.animator != null) {
            // After this the animator has no listeners, so initAnimator must run again before
            // flakes move.
            this.animator.removeAllUpdateListeners();
            this.animator.removeAllListeners();
        }
        this.listener = null;
        if (this.bitmaps != null) {
            this.bitmaps.clear();
        }
        this.themeId = null;
    }

    public void setTheme(String themeId)
    {
        // Same theme is a no-op; a new one clears flakes, which spawn again only on the next
        // restart.
        if ((this.themeId != null) && (this.themeId.equals(themeId))) {
            return;
        }
        reset();
        invalidate();
        loadBitmaps(themeId);
        this.themeId = themeId;
    }

    public void loadBitmaps(String themeId)
    {
        this.bitmaps.clear();
        if ("com.telbenex.launcher.theme.t102036183".equals(themeId)) {
            // A decode failure is swallowed, so that image is left out of the list.
            try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snow_flake);
                this.bitmaps.add(bitmap);
            } catch (Exception e) {
            }
        } else if ("com.telbenex.launcher.theme.t102473453".equals(themeId)) {
            int[] ribbonIds = { R.drawable.theme_ribbon_1, R.drawable.theme_ribbon_2, R.drawable.theme_ribbon_3, R.drawable.theme_ribbon_4 };
            for (int i = 0; i < ribbonIds.length; i++) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), ribbonIds[i]);
                        this.bitmaps.add(bitmap);
                } catch (Exception e) {
                }
            }
        }
    }

    public static class Snowflake
    {
        float angle;
        int bitmapIndex = 0;
        int height;
        float minSize;
        float maxSize;
        float areaWidth;
        float areaHeight;
        float spin;
        float fallSpeed;
        float x;
        float y;
        int width;

        Snowflake(float multiple, float widthRange, float heightRange, SnowEffectManager.SnowSeason type) {

            this.areaWidth = widthRange;
            this.areaHeight = heightRange;
            // Other seasons leave both sizes at 0, giving zero-size flakes.
            if (type == SnowSeason.CHRISTMAS) {
                this.minSize = (20.0F * multiple);
                this.maxSize = (multiple * 50.0F);
            }
            reset(minSize, maxSize);
        }

        public void reset(float minSize, float maxSize)
        {
            // Square size in [minSize, maxSize); x keeps the whole flake inside the width.
            this.height = (this.width = (int)(minSize + (float)Math.random() * (maxSize - minSize)));
            this.x = ((float)Math.random() * (this.areaWidth - this.width));
            float side = this.height;
            float offset = ((float)Math.random() * side);
            // Starts above the top by its size, a random extra up to its size and up to half the
            // area height, so flakes enter staggered rather than in one row.
            this.y = (-(side + offset) - this.areaHeight / 2.0F * (float)Math.random());
            // Larger flakes fall faster: 100 px/s plus up to 150 px/s at maxSize, scaled by
            // width/1080, so a maximum-size flake in a 1080 px area falls 250 px/s.
            this.fallSpeed = (150.0F * (this.width / maxSize) + 100.0F);
            this.fallSpeed *= this.areaWidth / 1080.0F;
            // Start angle in [-90, 90) degrees, spin in [-45, 45) degrees per second.
            this.angle = ((float)Math.random() * 180.0F - 90.0F);
            this.spin = ((float)Math.random() * 90.0F - 45.0F);
        }

        public void advance(float delta)
        {
            this.y += this.fallSpeed * delta;
            // Once past the bottom, reset picks a new size, column and start above the top.
            if (this.y > this.areaHeight)
            {
                this.y = (-this.height);
                reset(minSize, maxSize);
            }
            this.angle += this.spin * delta;
        }
    }

    /**
     * Receives the animator's lifecycle events plus one onFrame per update; cancel and end are
     * passed on only when the full duration was played.
     */
    interface SnowAnimationListener
    {
        void onAnimationStart(Animator animator);

        void onFrame(ValueAnimator animator);

        void onAnimationEnd(Animator animator);

        void onAnimationCancel(Animator animator);

        void onAnimationRepeat(Animator animator);
    }
}
