/*
 * Draws an animated prize wheel in a square view: an outer disc, ten alternating sectors, a
 * two-tone hub, a triangular pointer, and either twelve rays or twelve blinking rim lights.
 * onMeasure fixes the radius and every value derived from it. onDraw paints only the parts whose
 * visibleParts bits are set, scaled and rotated by fields that the animators write.
 * createAnimators builds the entry and idle sequences once. Their shared listener either schedules
 * the next action after retryDelay or calls notifyFinished, which tells the VisualShowListener and
 * resets the view to its static look.
 */
package com.cmcm.lotterysdk.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import java.util.BitSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * state is 3 when idle and 2 while reset runs, and only state 1 lets a finished animation schedule
 * another. nextAction chooses what scheduleNextAction runs: 1 entry, 2 idle, 3 finish. style 3
 * makes reset send an extra onEnd.
 */
public class LotteryEntranceView extends View {

    /** Atomic state. */
    private AtomicInteger state = new AtomicInteger(3);
    /** Visible parts. */
    final BitSet visibleParts = new BitSet(Part2.MAX.ordinal());
    /** Next action. */
    private int nextAction;
    /** Listener for visual stuff. */
    private VisualShowListener listener;
    /** Animation style. */
    private int style;
    /** Delay before the next action. */
    private long retryDelay;
    /** Main circle radius. */
    private int radius;
    /** Center radius and inner radius. */
    private int centerRadius, innerRadius;
    /** Main circle scale. */
    private float circleScale;
    /** Pointer scale */
    private float pointerScale;
    /** Ray progress. */
    private float rayProgress;

    /** Sector rotation. */
    private final Angle sectorRotation = new Angle();
    /** Pointer rotation. */
    private final Angle pointerRotation = new Angle();

    /** Painters. */
    private Paint outsidePaint = new Paint();
    /**
     * drawSector takes sectorPaints[i % 2], so the two paints alternate around the ten sectors.
     */
    private final Paint[] sectorPaints = new Paint[]{new Paint(), new Paint()};
    private final Paint innerPaint = new Paint();
    private final Paint rayPaint = new Paint();

    private Paint centerPaint = new Paint();
    private Paint lightPaint = new Paint();

    /** Main sector bounds. */
    private final RectF sectorBounds = new RectF();
    /** Pointer points. */
    private PointF pointerLeft = new PointF();
    /**
     * These are the base corners of the pointer triangle, set relative to the view centre rather
     * than the top-left corner.
     */
    private PointF pointerRight = new PointF();
    /** Pointer path. */
    private Path pointerPath = new Path();
    /** Light points. */
    private PointF[] lightPoints = new PointF[12];
    /** Light radius. */
    private float lightRadius;
    /**
     * Each light takes one of these two colours by index parity. lightToggle shifts the parity, so
     * light 0 uses colour 0 when untoggled and colour 1 when toggled.
     */
    private int[] lightColors = new int[]{0xFFF9B25F, 0xFFFFFF9A};
    private boolean lightToggle = false;

    /** View bounds. */
    private final Rect bounds = new Rect();

    public LotteryEntranceView(Context context) {
        super(context);
        initPaints();
    }

    public LotteryEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /** Init paints. */
    private void initPaints() {
        // Starts idle. visibleParts is empty and the scale fields are 0, so nothing shows until an
        // animation or reset sets them.
        state.set(3);

        centerPaint.setAntiAlias(true);
        centerPaint.setDither(true);
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(0xFFFFFFFF);

        outsidePaint.setAntiAlias(true);
        outsidePaint.setDither(true);
        outsidePaint.setAntiAlias(true);
        outsidePaint.setColor(0xFFF36524);

        sectorPaints[0].setAntiAlias(true);
        sectorPaints[0].setDither(true);
        sectorPaints[0].setAntiAlias(true);
        sectorPaints[0].setStyle(Paint.Style.FILL);
        sectorPaints[0].setColor(0xFFFFEF83);

        sectorPaints[1].setAntiAlias(true);
        sectorPaints[1].setDither(true);
        sectorPaints[1].setAntiAlias(true);
        sectorPaints[1].setStyle(Paint.Style.FILL);
        sectorPaints[1].setColor(0xFFFFC75A);

        innerPaint.setAntiAlias(true);
        innerPaint.setDither(true);
        innerPaint.setAntiAlias(true);
        innerPaint.setColor(0xFFDB361B);

        lightPaint.setAntiAlias(true);
        lightPaint.setDither(true);
        lightPaint.setAntiAlias(true);

        rayPaint.setAntiAlias(true);
        rayPaint.setDither(true);
        rayPaint.setAntiAlias(true);
        rayPaint.setStrokeWidth(5.0f);
        rayPaint.setColor(0xFFF9B25F);
    }

    /** Compute sector bounds. */
    private void computeSectorBounds() {
        // The sectors fill 78% of the radius and leave an outer ring for the lights; radius 100
        // gives bounds from -78 to 78 around the origin.
        int rad = (int) ((float) radius * 0.78f);

        sectorBounds.set(-rad, -rad, rad, rad);
    }

    /** Compute points. */
    private void computePointerPoints() {
        // Both radii are truncated to int. Radius 100 gives inner 28 and centre 33, so the white
        // circle shows as a 5-pixel ring.
        innerRadius = (int) ((float) radius * 0.28f);
        centerRadius = (int) ((float) radius * 0.33f);

        // Angles of 36 and 144 degrees put both base corners below the centre (y grows downward),
        // mirrored about the vertical axis. With innerRadius 28 they land near (22.7, 16.5) and
        // (-22.7, 16.5).
        final float midAngle = 0.2f * (float) Math.PI;
        final float pointerAngle = 0.8f * (float) Math.PI;

        float x1 = innerRadius * (float) Math.cos(midAngle);
        float y1 = innerRadius * (float) Math.sin(midAngle);

        pointerLeft.set(x1, y1);

        float x2 = innerRadius * (float) Math.cos(pointerAngle);
        float y2 = innerRadius * (float) Math.sin(pointerAngle);

        pointerRight.set(x2, y2);

        // Forces drawPointer to rebuild its cached path, because the base corners changed even if
        // the length did not.
        lastPointerLength = -1.0f;
    }

    /** Compute points for light. */
    private void computeLightPoints() {
        // Lights sit halfway across the ring between the sector edge (0.78 r) and the outer edge
        // (r); radius 100 gives 89.
        float midRad = (radius * 0.78f + radius) / 2.0f;

        for (int i = 0; i < lightPoints.length; i++) {
            // Twelve points at 30-degree steps, stored in view coordinates because drawRays draws
            // the lights without translating the canvas.
            float x = bounds.centerX() + midRad * (float) Math.cos(2 * i * (float) Math.PI / lightPoints.length);
            float y = bounds.centerY() + midRad * (float) Math.sin(2 * i * (float) Math.PI / lightPoints.length);

            lightPoints[i] = new PointF(x, y);
        }

        // Half the ring width, scaled by 0.45; radius 100 gives 11 * 0.45 = 4.95.
        lightRadius = (radius - radius * 0.78f) / 2.0f;
        lightRadius *= 0.45f; // Relative coefficient.
    }

    /** Overridden measure. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces the view square. Width 300, height 200 and padding 10 give size 200, bounds (10,
        // 10, 190, 190) and radius 90. radius and bounds must be set before the compute calls
        // below, which read them.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        bounds.set(getPaddingLeft(), getPaddingTop(), size - getPaddingRight(), size - getPaddingBottom());

        radius = bounds.width() / 2;

        setMeasuredDimension(size, size);

        // Compute size-dependant values.
        computeSectorBounds();
        computePointerPoints();
        computeLightPoints();
    }

    /** Draw outside. */
    private void drawOutside(Canvas canvas) {
        if (isPartVisible(Part2.OUTSIDE)) {
            // circleScale runs from 0 to 1 during entry, so the disc grows out of the centre;
            // reset fixes it at 1.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius * circleScale, outsidePaint);
        }
    }

    /** Draw sector. */
    private void drawSector(Canvas canvas) {
        if (isPartVisible(Part2.SECTOR)) {
            canvas.save();

            canvas.translate(bounds.centerX(), bounds.centerY());
            // The fixed 234-degree turn plus the animated sectorRotation sets the wheel's
            // orientation around the view centre.
            canvas.rotate(234.0f + sectorRotation.degrees);

            final float sweepAngle = 36;
            final float startAngle = 18;

            // This local hides the field, which keeps the unscaled bounds and supplies only the
            // width, scaled here by circleScale.
            final RectF sectorBounds = new RectF();

            float r = this.sectorBounds.width() / 2 * circleScale;

            sectorBounds.set(-r, -r, r, r);

            // Each pass turns the canvas another 36 degrees before drawing one 36-degree wedge, so
            // ten wedges close the circle.
            for (int i = 0; i < 10; i++) {
                canvas.rotate(sweepAngle);

                final Paint paint = sectorPaints[i % 2];

                canvas.drawArc(sectorBounds, startAngle, sweepAngle, true, paint);
            }

            canvas.restore();
        }
    }

    /** Draw center. */
    private void drawCenter(Canvas canvas) {
        if (isPartVisible(Part2.CENTER)) {
            // The white circle is drawn first, then the smaller inner circle over it.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), centerRadius * circleScale, centerPaint);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), innerRadius * circleScale, innerPaint);
        }
    }

    /** Last pointer length. */
    private float lastPointerLength;

    /** Draw pointer. */
    private void drawPointer(Canvas canvas) {
        if (isPartVisible(Part2.POINTER)) {
            canvas.save();

            canvas.translate(bounds.centerX(), bounds.centerY());
            canvas.rotate(pointerRotation.degrees);

            // Tip distance from the centre: innerRadius 28 at pointerScale 1 gives 50.4. The
            // overshoot animator briefly pushes it past that.
            float len = innerRadius * 1.8f * pointerScale;

            // The triangle is rebuilt only when its length changes; otherwise the cached path is
            // reused.
            if (len != lastPointerLength) {
                pointerPath.reset();
                pointerPath.moveTo(pointerLeft.x, pointerLeft.y);
                pointerPath.lineTo(0.0f, -len);
                pointerPath.lineTo(pointerRight.x, pointerRight.y);
                pointerPath.close();

                lastPointerLength = len;
            }

            canvas.drawPath(pointerPath, innerPaint);

            canvas.restore();
        }
    }

    /** Draw rays. */
    private void drawRays(Canvas canvas) {
        if (isPartVisible(Part2.RAY)) {
            canvas.save();

            canvas.translate(bounds.centerX(), bounds.centerY());
            // Pre-rotating by -30 makes the first 30-degree step land on 0, so the rays sit at 0,
            // 30, ... 330 degrees.
            canvas.rotate(-30.0f);

            // Each ray runs from start to rayProgress * radius. Up to 0.7 the start is 0, so the
            // ray grows from the centre. Above 0.7 its length becomes 1 - progress and the ray
            // detaches. With radius 100, progress 0.5 gives 0 to 50 and 0.9 gives 80 to 90.
            float len = rayProgress > 0.7f ? 1.0f - rayProgress : rayProgress;

            len *= radius;

            float start = rayProgress * radius - len;

            if (start < 0.0f) start = 0.0f;

            for (int i = 0; i < 12; i++) {
                canvas.rotate(30.0f);
                canvas.drawLine(0.0f, start, 0.0f, rayProgress * radius, rayPaint);
            }


            canvas.restore();
        } else if (isPartVisible(Part2.LIGHT)) {
            boolean toggle = lightToggle;

            for (int i = 0; i < lightPoints.length; i++) {
                lightPaint.setColor(lightColors[(i + (toggle ? 1 : 0)) % 2]);

                float x = lightPoints[i].x;
                float y = lightPoints[i].y;

                canvas.drawCircle(x, y, lightRadius, lightPaint);
            }
        }
    }

    /** Is this part visible. */
    private boolean isPartVisible(Part2 part) {
        return visibleParts.get(part.ordinal());
    }

    /** Draw all parts. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (null == canvas) return;

        // Later parts overlap earlier ones. An exception is printed and leaves a partial frame
        // instead of escaping onDraw.
        try {
            drawOutside(canvas);
            drawSector(canvas);
            drawCenter(canvas);
            drawPointer(canvas);
            drawRays(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** Reset state. */
    private void reset() {
        // Set before cancelling, so when the cancelled entryAnimator reports its end to
        // animatorListener, the state-1 check fails and nothing is rescheduled.
        state.set(2);

        if (null != entryAnimator && entryAnimator.isRunning()) {
            entryAnimator.cancel();
        }

        // Rotations are left alone. A complete run ends at 1080 and -360 degrees, whole turns that
        // match the starting orientation.
        circleScale = 1.0f;
        pointerScale = 1.0f;

        visibleParts.clear(Part2.RAY.ordinal());
        // Range end is exclusive: LIGHT, OUTSIDE, SECTOR, CENTER and POINTER show, and only the
        // rays stay hidden.
        visibleParts.set(Part2.LIGHT.ordinal(), Part2.MAX.ordinal(), true);

        invalidate();

        removeCallbacks(blinkRunnable);

        // When reached via notifyFinished, a style-3 listener hears onEnd twice.
        if (style == 3 && null != listener) {
            listener.onEnd();
        }

        state.set(3);
    }

    /** Created animators flag. */
    boolean animationsCreated = false;
    /** Entry animator. */
    AnimatorSet entryAnimator;
    /** Idle animator. */
    AnimatorSet idleAnimator;
    /** Create animators. */
    private synchronized void createAnimators() {
        if (animationsCreated) return;

        ValueAnimator rayAnimator = new ValueAnimator();

        rayAnimator.setFloatValues(0.0f, 1.0f);
        rayAnimator.setInterpolator(new LinearInterpolator());
        rayAnimator.setDuration(500L);
        rayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rayProgress = (Float) animation.getAnimatedValue();

                invalidate();
            }
        });

        rayAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                visibleParts.clear(Part2.RAY.ordinal());
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Shows RAY through POINTER, then hides the pointer, which waits for its own
                // animator.
                visibleParts.set(Part2.RAY.ordinal(), Part2.MAX.ordinal(), true);
                visibleParts.clear(Part2.POINTER.ordinal());
            }
        });

        ValueAnimator circleAnimator = new ValueAnimator();

        circleAnimator.setFloatValues(0.0f, 1.0f);
        circleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        circleAnimator.setDuration(1000L);
        // Rays run from 0 to 500 ms and the disc grows from 200 to 1200 ms, overlapping inside
        // mainCircleAnimator.
        circleAnimator.setStartDelay(200L);
        circleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleScale = (Float) animation.getAnimatedValue();

                invalidate();
            }
        });

        AnimatorSet mainCircleAnimator = new AnimatorSet();

        mainCircleAnimator
                .play(rayAnimator).with(circleAnimator);

        ValueAnimator pointerAppearAnimator = new ValueAnimator();

        pointerAppearAnimator.setFloatValues(0.0f, 1.0f);
        pointerAppearAnimator.setInterpolator(new OvershootInterpolator(0.8f));
        pointerAppearAnimator.setDuration(800L);
        pointerAppearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointerScale = (Float) animation.getAnimatedValue();

                invalidate();
            }
        });

        pointerAppearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                visibleParts.set(Part2.POINTER.ordinal());

                // Start blinking.
                removeCallbacks(blinkRunnable);
                // Removing first keeps only one blink chain, because blinkRunnable reposts itself.
                postDelayed(blinkRunnable, 350L);
            }
        });

        ValueAnimator sectorRotationAnimator = new ValueAnimator();

        sectorRotationAnimator.setFloatValues(0.0f, 1.0f);
        // This curve dips below 0 and passes 1, so the wheel backs up, spins and settles. At 1 the
        // sectors have turned three times clockwise and the pointer once the other way.
        sectorRotationAnimator.setInterpolator(new AnticipateOvershootInterpolator(0.8f));
        sectorRotationAnimator.setDuration(3000L);
        sectorRotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                sectorRotation.degrees = (int) (1080.0f * value);
                pointerRotation.degrees = (int) (value * -360.0f);

                invalidate();
            }
        });

        ValueAnimator sectorScaleAnimator = new ValueAnimator();

        // Scales the whole view, not circleScale, from 110% down to 100%.
        sectorScaleAnimator.setFloatValues(1.1f, 1.0f);
        sectorScaleAnimator.setInterpolator(new OvershootInterpolator(0.5f));
        sectorScaleAnimator.setDuration(1500L);
        sectorScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                LotteryEntranceView.this.setScaleX(value);
                LotteryEntranceView.this.setScaleY(value);

                invalidate();
            }
        });

        ValueAnimator idleSectorRotationAnimator = new ValueAnimator();

        idleSectorRotationAnimator.setFloatValues(0.0f, 1.0f);
        idleSectorRotationAnimator.setInterpolator(new AnticipateOvershootInterpolator(0.8f));
        idleSectorRotationAnimator.setDuration(3000L);
        // Starts 500 ms in, so in idleRotateAndScaleAnimator the scale (0 to 1500 ms) and the spin
        // (500 to 3500 ms) overlap.
        idleSectorRotationAnimator.setStartDelay(500L);
        idleSectorRotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                sectorRotation.degrees = (int) (1080.0f * value);
                pointerRotation.degrees = (int) (value * -360.0f);

                invalidate();
            }
        });

        AnimatorSet idleRotateAndScaleAnimator = new AnimatorSet();

        idleRotateAndScaleAnimator
                .play(sectorScaleAnimator).with(idleSectorRotationAnimator);

        idleAnimator = new AnimatorSet();

        idleAnimator
                .play(idleRotateAndScaleAnimator);

        idleAnimator.addListener(animatorListener);

        entryAnimator = new AnimatorSet();

        // Stages run in order: 1200, 800, 3000 and 3500 ms, about 8.5 s in total.
        entryAnimator
                .playSequentially(mainCircleAnimator, pointerAppearAnimator, sectorRotationAnimator, idleRotateAndScaleAnimator);

        entryAnimator.addListener(animatorListener);

        animationsCreated = true;
    }

    /** Schedule the next action. */
    private void scheduleNextAction() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                createAnimators();

                AnimatorSet nextSet = new AnimatorSet();

                // Value 3 finishes without starting anything. Any value other than 1, 2 or 3
                // starts an empty set, so nothing animates.
                switch (nextAction) {
                    case 1:
                        nextSet.play(entryAnimator);
                        break;

                    case 2:
                        nextSet.play(idleAnimator);
                        break;

                    case 3:
                        notifyFinished();
                        return;
                    default:
                        break;
                }

                nextSet.start();
            }
        }, retryDelay);
    }

    /** Notify entry or idle animation finished. */
    private void notifyFinished() {
        // Posted, so the listener and reset run after the current animator callback returns.
        post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onEnd();
                }

                removeCallbacks(blinkRunnable);

                reset();
            }
        });
    }

    /** Toggle lights. */
    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {

            // Reposts every 350 ms until reset, notifyFinished or the pointer animator removes it.
            lightToggle = !lightToggle;

            invalidate();

            postDelayed(blinkRunnable, 350L);
        }
    };

    /** Angle class. */
    private class Angle {
        /**
         * Mutable holder that lets the final rotation fields take animator updates; values are
         * truncated to int.
         */
        int degrees;
    }

    /** Parts that is going to animate. */
    enum Part2 {
        RAY,
        LIGHT,
        OUTSIDE,
        SECTOR,
        CENTER,
        POINTER,
        /**
         * Not a drawable part: its ordinal sizes visibleParts and ends the range sets.
         */
        MAX
    }

    private final AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onStart();
                    }
                }
            });
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Continues only in state 1, with nextAction other than 3 and a positive retryDelay;
            // otherwise finishes and resets.
            if ((state.get() == 1) && (nextAction != 3) && retryDelay > 0) {
                scheduleNextAction();
            } else {
                notifyFinished();
            }
        }
    };

    /** Get the style. */
    public int getStyle() {
        return style;
    }

    /** Set the listener for visual stuff. */
    public void setOnVisualShowListener(VisualShowListener l) {
        this.listener = l;
    }

    /** Visual listener. */
    public interface VisualShowListener {
        void onStart();

        void onEnd();
    }
}
