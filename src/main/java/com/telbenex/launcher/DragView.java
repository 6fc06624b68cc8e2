/*
 * Draws the floating image of a dragged item on the drag layer, with a badge layer kept centred on
 * it and optional shadow views trailing behind. The constructor scales the view and prepares a
 * pickup animation. show places the view, badge and shadows at the touch point and then starts
 * that animation. moveTo follows the touch, turning it into a top-left corner that every shadow
 * also receives. zoomIn, zoomOut and setZone drive the badge's drop-zone ring, and release
 * detaches view and badge and recycles their bitmaps, after which explode does nothing.
 */
package com.telbenex.launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLTextView;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.ScreenUtils;
import com.cmcm.launcher.utils.logging.Logger2;

import java.util.List;

public class DragView extends DragViewBase {
    protected Bitmap bitmap;
    /** 拖拽图标上覆盖的图 */
    protected Bitmap overlay;
    protected int originX;
    protected int originY;
    protected Point offsetPoint = null;
    // 绘制拖拽图标的时候的裁剪区域
    protected Rect clipRect = new Rect();
    protected DragLayer dragLayer = null;
    protected boolean drawn = false;
    /**
     * Crossfade position between the bitmap and the overlay, where 0 shows only the bitmap;
     * animateOverlay sets it and onDraw reads it.
     */
    protected float overlayFraction = 0f;
    /**
     * Extra displacement built up by the pickup animation in whole-pixel steps and added to the
     * position in moveTo; resetOffset clears it.
     */
    protected float offsetX = 0.0f;
    protected float offsetY = 0.0f;
    protected float scale = 1.0f;
    protected float density;
    /**
     * Progress of the badge ring from hidden (0) to full (1), animated by zoomIn and zoomOut and
     * read by the badge's onDraw.
     */
    protected float hoverProgress = 0.0f;
    /**
     * Static, so one value is shared by every DragView; the pickup animation fades toward it only
     * when it is not 1.
     */
    protected static float alpha = 1.0f;
    protected Paint paint;
    /**
     * Cached bitmap size, used to centre the badge on this view and to place the count label.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    private List<DragViewShadow> shadows;
    ValueAnimator scaleAnimator;
    /**
     * Built during field initialisation, before the constructor body runs; its constructor calls
     * setTint, which creates paint, so the null check below finds paint already made.
     */
    private BadgeLayer badge = new BadgeLayer(getContext());
    private ValueAnimator highlightAnimator;
    /**
     * registrationX and registrationY are the touch point inside the image and are subtracted from
     * touch coordinates in show and moveTo; width and height set the bounds and clip rectangle,
     * while measurement uses the bitmap size.
     */
    public DragView(final Launcher launcher, Bitmap bitmap, int registrationX, int registrationY,
                    final int left, final int top, final int width, final int height,
                    final float scale, GLView targetView) {
        super(launcher);
        this.dragLayer = launcher.getDragLayer();
        this.scale = scale;
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        density = dm.density;
        final float offsetXDimen = res.getDimensionPixelSize(R.dimen.dragViewOffsetX);
        final float offsetYDimen = res.getDimensionPixelSize(R.dimen.dragViewOffsetY);
        final float scaleDimen = res.getDimensionPixelSize(R.dimen.dragViewScale);
        // The target scale enlarges the view by scaleDimen pixels across its width; for width 100
        // and scaleDimen 10 it is 110 / 100 = 1.1, applied to both axes.
        final float finalScale = (scaleDimen + width) / width;

        setScaleX(scale);
        setScaleY(scale);

        // Runs from 0 to 1 over 150 ms, shifting the view by the configured offset, scaling from
        // scale to finalScale and fading when needed.
        scaleAnimator = AnimatorFactory.ofFloat(this, new float[]{0.0f, 1.0f});
        scaleAnimator.setDuration(150);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float timeFraction = (Float)animator.getAnimatedValue();
                // Each frame applies only the whole-pixel difference between the offset due at
                // this fraction and the offset already applied, so offsetX stays whole; with
                // offsetXDimen 20 and offsetX 0 at fraction 0.5, xOffset is 10 and offsetX becomes
                // 10.
                int xOffset = (int)(offsetXDimen * timeFraction - offsetX);
                int yOffset = (int)(offsetYDimen * timeFraction - offsetY);
                offsetX += xOffset;
                offsetY += yOffset;
                DragView.this.setScaleX(scale + (finalScale - scale) * timeFraction);
                DragView.this.setScaleY(scale + (finalScale - scale) * timeFraction);
                if (DragView.this.alpha != 1.0f) {
                    // Fades from fully opaque at the start toward the shared static alpha at the
                    // end.
                    DragView.this.setAlpha((1.0f - timeFraction) * 1.0f + timeFraction * DragView.this.alpha);
                }
                // Once the view has left its parent the animation stops, though the offset fields
                // have already taken this frame's step.
                if (DragView.this.getParent() == null) {
                    animator.cancel();
                } else {
                    // 调整拖拽图标偏离点位置
                    DragView.this.setTranslationX(DragView.this.getTranslationX() + xOffset);
                    DragView.this.setTranslationY(DragView.this.getTranslationY() + yOffset);
                }
            }
        });
        this.bitmap = bitmap;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        setBounds(new Rect(0, 0, width, height));
        clipRect = new Rect(0, 0, width, height);
        originX = registrationX;
        originY = registrationY;

        // Measures at once with unspecified specs, so onMeasure reports the bitmap size before any
        // layout pass.
        int ms = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        this.measure(ms, ms);

        if (paint == null) {
            paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        }

        setTargetView(targetView);
    }

    /**
     * The badge count includes this view as well, so two shadows show 3; a null or empty list sets
     * no count.
     */
    public void setShadows(List<DragViewShadow> shadows) {
        this.shadows = shadows;
        if (badge != null && shadows != null && !shadows.isEmpty()) {
            badge.setCount(shadows.size() + 1);
        }
    }

    public void setOffsetPoint(Point point) {
        offsetPoint = point;
    }

    public Point getOffsetPoint() {
        return offsetPoint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes from the bitmap, not from the width and height passed to the constructor.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawn = true;
        // With an overlay, the bitmap is drawn at (1 - overlayFraction) opacity and the overlay on
        // top at overlayFraction; at 0.25 these are 191 and 63 out of 255.
        boolean hasOverlay = overlayFraction > 0f && overlay != null;
        if (hasOverlay) {
            int alpha = hasOverlay ? (int) ((1 - overlayFraction) * 255) : 255;
            paint.setAlpha(alpha);
        }
        canvas.save();
        // Drawing is limited to clipRect, which setClipRect can replace.
        canvas.clipRect(clipRect);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);

        if (hasOverlay) {
            paint.setAlpha((int) (overlayFraction * 255));
            canvas.save();
            // The overlay is stretched to the bitmap's size whatever its own dimensions.
            float scaleX = 1.0f * bitmap.getWidth() / overlay.getWidth();
            float scaleY = 1.0f * bitmap.getHeight() / overlay.getHeight();
            canvas.scale(scaleX, scaleY);
            canvas.drawBitmap(overlay, 0f, 0f, paint);
            canvas.restore();
        }
        canvas.restore();
    }

    @Override
    public void setClipRect(Rect clipRect) {
        this.clipRect = clipRect;
    }

    public void setOverlay(Bitmap overlay) {
        this.overlay = overlay;
    }

    /**
     * Moves overlayFraction from 0 to 1 over the given duration on a decelerating curve, for
     * onDraw to pick up.
     */
    public void animateOverlay(int duration) {
        ValueAnimator valueAnimator = AnimatorFactory.ofFloat(this, new float[]{0f, 1.0f});
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                overlayFraction = animator.getAnimatedFraction();
            }
        });
        valueAnimator.start();
    }

    /**
     * SRC_ATOP colours only where the bitmap already has pixels, so the icon keeps its shape;
     * colour 0 removes the filter. The paint is created here if missing, because the badge calls
     * this during field initialisation.
     */
    public void setTint(int color) {
        if (paint == null) {
            paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        }
        if (color != 0 /*Color.TRANSPARENT*/) {
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        } else {
            paint.setColorFilter(null);
        }
        invalidate();
    }

    public boolean isDrawn() {
        return drawn;
    }

    /**
     * Copies the view alpha into the paint so the bitmap fades with the view; alpha 0.5 gives
     * paint alpha 127.
     */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        paint.setAlpha((int) (alpha * 255));
        invalidate();
    }

    /**
     * touchX and touchY arrive as raw touch coordinates and become the top-left corner by
     * subtracting the registration point.
     */
    public void show(float touchX, float touchY) {
        touchX = touchX - originX;
        touchY = touchY - originY;

        // shadow
        if (shadows != null && !shadows.isEmpty()) {
            // Shadows get indexes from the list size down to 1, so with three shadows the first
            // gets 3 and the last 1; they are shown before this view and the badge are added to
            // the drag layer.
            int count = shadows.size();
            for (DragViewShadow shadow : shadows) {
                shadow.setIndex(count);
                shadow.show(touchX, touchY);
                --count;
            }
        }

        dragLayer.addView(this);
        dragLayer.addView(badge);
        // The badge is a 180 dp square, placed by the translation overrides below rather than by
        // layout.
        DragLayer.LayoutParams plus = new DragLayer.LayoutParams(0, 0);
        plus.width = (int) (180 * density);
        plus.height = (int) (180 * density);
        plus.customPosition = true;
        badge.setLayoutParams(plus);

        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(0, 0);
        lp.width = bitmap.getWidth();
        lp.height = bitmap.getHeight();
        lp.customPosition = true;
        setLayoutParams(lp);
        // These calls go through the overrides, so the badge moves along with the view.
        setTranslationX(touchX);
        setTranslationY(touchY);

        // The pickup animation starts from a posted runnable, so it begins only after this method
        // has returned and the views have been added.
        post(new Runnable() {
            @Override
            public void run() {
                scaleAnimator.start();
            }
        });
    }

    @Override
    public void cancelAnimation() {
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
    }

    @Override
    public void resetOffset() {
        // Drops the pickup offset so later moveTo calls place the view at touch minus registration
        // point.
        offsetX = offsetY = 0;
        requestLayout();
    }

    /**
     * Keeps the badge centred on the bitmap: with a badge 540 wide and a bitmap 180 wide, the
     * badge sits 180 pixels left of the view.
     */
    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
        badge.setTranslationX(translationX - (badge.getWidth() - bitmapWidth) / 2);
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        badge.setTranslationY(translationY - (badge.getHeight() - bitmapHeight) / 2);
    }

    /**
     * With x 500, originX 60 and offsetX 20 the view's left edge is 460, and each shadow is sent
     * the same top-left corner.
     */
    @Override
    void moveTo(float x, float y) {
        float left = x - originX + (int)offsetX;
        float top = y - originY + (int)offsetY;
        setTranslationX(x - originX + (int)offsetX);
        setTranslationY(y - originY + (int)offsetY);
        if (shadows != null && !shadows.isEmpty()) {
            for (DragViewShadow shadow : shadows) {
                shadow.moveTo(left, top);
            }
        }
    }

    @Override
    void release() {
        // Only an attached view is torn down, removing view and badge before their bitmaps are
        // recycled; a detached call just logs.
        if (getParent() != null) {
            dragLayer.removeView(this);
            dragLayer.removeView(badge);
            badge.recycleBitmaps();
            bitmap.recycle();
            bitmap = null;
            if (overlay != null) {
                overlay.recycle();
                overlay = null;
            }
        } else {
            Logger2.logFile("Launcher.DragController", "getParent is null");
        }
    }

    public enum DropZone {
        HomeZone,DeleteZone,DissolveZone,HideZone,NewFolder
    }

    /**
     * Every zone except DeleteZone selects the home ring, and null leaves the current ring in
     * place.
     */
    public void setZone(DropZone zone) {
        if (zone != null) {
            switch (zone) {
                case HomeZone:
                case DissolveZone:
                case HideZone:
                case NewFolder:
                    badge.setZone(DropZone.HomeZone);
                    break;
                case DeleteZone:
                    badge.setZone(DropZone.DeleteZone);
                    break;
            }
        }
    }

    /**
     * Animates hoverProgress from its current value to 1 over 200 ms, cancelling any running
     * highlight so a reversal continues from where it stopped; each frame redraws the badge.
     */
    public void zoomIn() {
        if (highlightAnimator != null) {
            highlightAnimator.cancel();
        }
        highlightAnimator = AnimatorFactory.ofFloat(this, new float[]{hoverProgress, 1.0f});
        highlightAnimator.setDuration(200);
        highlightAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        highlightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                hoverProgress = (Float)animator.getAnimatedValue();
                badge.invalidate();
            }
        });
        highlightAnimator.start();
    }

    /**
     * Same as zoomIn but toward 0, shrinking and fading the ring out.
     */
    public void zoomOut() {
        if (highlightAnimator != null) {
            highlightAnimator.cancel();
        }
        highlightAnimator = AnimatorFactory.ofFloat(this, new float[]{hoverProgress, 0.0f});
        highlightAnimator.setDuration(200);
        highlightAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        highlightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                hoverProgress = (Float)animator.getAnimatedValue();
                badge.invalidate();
            }
        });
        highlightAnimator.start();
    }

    /**
     * Does nothing once release has recycled the bitmap; the explosion view removes itself when
     * its listener reports the end.
     */
    public void explode() {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        final ExplosionView explosion = new ExplosionView(getContext(), bitmap);
        dragLayer.addView(explosion);

        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(0, 0);
        lp.width = (int) (180 * density);
        lp.height = (int) (180 * density);
        lp.customPosition = true;
        explosion.setLayoutParams(lp);
        // Placed like the badge, a 180 dp square centred on this view using the badge's current
        // size.
        explosion.setTranslationX(getTranslationX() - (badge.getWidth() - bitmap.getWidth()) / 2);
        explosion.setTranslationY(getTranslationY() - (badge.getHeight() - bitmap.getHeight()) / 2);
        explosion.setOnExplosionListener(new ExplosionView.OnExplosionListener() {
            @Override
            public void onExplosionEnd() {
                dragLayer.removeView(explosion);
            }
        });
    }

    /**
     * A square layer drawn over the drag view that shows a drop-zone ring, growing and fading in
     * with hoverProgress, plus an optional count label.
     */
    private class BadgeLayer extends GLFrameLayout {

        private int size;
        private int strokeWidth;
        private Bitmap homeBitmap;
        private Bitmap deleteBitmap;
        private Bitmap currentBitmap;
        private Paint paint = new Paint();
        private Rect srcRect;
        private Rect dstRect;

        public BadgeLayer(Context context) {
            super(context, null);

            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            // The stroke is 15 dp and the square 180 dp, using ScreenUtils.getDensity() when the
            // resources density gives a size of 0 or less.
            strokeWidth = (int) (15 * getResources().getDisplayMetrics().density);
            paint.setStrokeWidth(strokeWidth);

            size = (int) (180 * getResources().getDisplayMetrics().density);
            if (size <= 0) {
                size = (int) (180 * ScreenUtils.getDensity());
            }
            srcRect = new Rect(0, 0, size, size);
            dstRect = new Rect(0, 0, size, size);

            homeBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            paint.setColor(0xff2FB0FF);
            Canvas canvas = new Canvas(homeBitmap);
            // A radius of (size - strokeWidth) / 2 keeps the stroke inside the bitmap; at density
            // 3 the size is 540, the stroke 45, the radius 247 and the centre 270.
            canvas.drawCircle(size / 2, size / 2, (size - strokeWidth) / 2, paint);

            deleteBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            paint.setColor(0xff2FB0FF);
            canvas = new Canvas(deleteBitmap);
            canvas.drawCircle(size / 2, size / 2, (size - strokeWidth) / 2, paint);
            // Tints the drag view's own bitmap with the ring colour.
            DragView.this.setTint(0xff2FB0FF);
        }

        /**
         * Adds a count label only for counts above 1: 100 and up show "99+" at text size 12, 10 to
         * 99 at size 14 and smaller counts at size 16. Each qualifying call adds another label.
         */
        private void setCount(int count) {
            if (count > 1) {
                int mutableUnreadCountPadding = DisplayUtils.toPixelsInt(getContext(), 24.0f);
                GLFrameLayout.LayoutParams p = new GLFrameLayout.LayoutParams(GLFrameLayout.LayoutParams.WRAP_CONTENT,
                        GLFrameLayout.LayoutParams.WRAP_CONTENT);
                // Right and bottom margins of half the icon size shift the centred label away from
                // the middle of the icon.
                p.rightMargin = bitmapWidth / 2;
                p.bottomMargin = bitmapHeight / 2;
                p.gravity = Gravity.CENTER;
                GLTextView tv = new GLTextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setMinWidth(mutableUnreadCountPadding);
                tv.setMinHeight(mutableUnreadCountPadding);
                tv.setBackgroundResource(R.drawable.bg_drag_count);
                tv.setTextColor(0xffffffff);
                String text;
                if (count > 99) {
                    text = "99+";
                    tv.setTextSize(12.0f);
                } else if (count > 9) {
                    text = count + "";
                    tv.setTextSize(14.0f);
                } else {
                    text = count + "";
                    tv.setTextSize(16.0f);
                }
                tv.setText(text);
                addView(tv, p);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Nothing is drawn while the ring is hidden or after the bitmaps have been recycled.
            if (hoverProgress <= 0) {
                return;
            }
            if (currentBitmap == null) {
                return;
            }
            // draw current drop zone.
            float drawScale = 0.7f + hoverProgress * 0.3f;
            // The ring scales from 0.7 to 1 about the centre; at hoverProgress 0.5 with size 540
            // it spans 40 to 499 at alpha 102.
            dstRect.set((int)(size - size * drawScale) / 2,
                    (int)(size - size * drawScale) / 2,
                    (int) ((size - size * drawScale) / 2.0f + size * drawScale),
                    (int) ((size - size * drawScale) / 2.0f + size * drawScale));
            paint.setAlpha((int)(hoverProgress * 255 * 0.8f));
            canvas.drawBitmap(currentBitmap, srcRect, dstRect, paint);
        }

        public void setZone(DropZone zone) {
            if (zone == DropZone.HomeZone) {
                currentBitmap = homeBitmap;
            } else if (zone == DropZone.DeleteZone) {
                currentBitmap = deleteBitmap;
            }
        }

        /**
         * Also clears currentBitmap, so onDraw stops drawing the ring.
         */
        public void recycleBitmaps() {
            if (homeBitmap != null) {
                homeBitmap.recycle();
                homeBitmap = null;
            }
            if (deleteBitmap != null) {
                deleteBitmap.recycle();
                deleteBitmap = null;
            }
            currentBitmap = null;
        }
    }
}
