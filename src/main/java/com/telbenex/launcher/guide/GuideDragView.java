/*
 * Floating image that follows a guide drag gesture inside the activity's drag layer. launchFrom
 * adds it at its own icon's position and scales it up while it slides under the finger. moveTo
 * then tracks the finger: the moves are throttled and animated when iconCount is positive, so
 * several dragged images trail behind. fadeOutAndRemove or shrinkAndRemove takes it out of the
 * layer.
 */
package com.telbenex.launcher.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

class GuideDragView extends ImageView {

    private long startTime;

    private float downX;
    private float downY;

    private int width;
    private int height;

    private int offsetX;
    private int offsetY;

    private float currentX;
    private float currentY;

    private int iconCount;
    private int moveDuration;

    private long lastMoveTime;
    private GuideDragLayer dragLayer;

    /**
     * Deferred move to the latest currentX/currentY, reposted by moveTo so the view still reaches
     * the last position after an early or throttled move.
     */
    private Runnable moveRunnable = new Runnable() {
        @Override
        public void run() {
            animate().translationX(currentX).translationY(currentY).setDuration(moveDuration)
                    .setListener(null).start();
        }
    };

    public GuideDragView(final Context context, final int width, final int height,
                         final int offsetX, final int offsetY) {
        super(context);

        this.width = width;
        this.height = height;

        this.offsetX = offsetX;
        this.offsetY = offsetY;

        // Casts the context, so building this with any other Context type throws
        // ClassCastException.
        dragLayer = ((DragGuideActivity) context).getDragLayer();
    }

    public void launchFrom(final float touchX, final float touchY, final float downX,
                           final float downY, final int iconCount) {
        this.downX = downX;
        this.downY = downY;

        // Starts at this icon's offset from the touched icon and animates to the finger point. For
        // example, touch 300, down 20 and offset 50 start it at 330 and move it to 280.
        currentX = touchX - downX + offsetX;
        currentY = touchY - downY + offsetY;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        dragLayer.addView(this, params);
        setTranslationX(currentX);
        setTranslationY(currentY);

        animate().scaleX(1.2f).scaleY(1.2f).translationX(currentX - offsetX)
                .translationY(currentY - offsetY).setDuration(200).start();

        startTime = System.currentTimeMillis();

        this.iconCount = iconCount;
        // The duration grows with the count, which is capped at four: a count of 1 gives 26 ms and
        // a count of 6 gives 56 ms.
        this.moveDuration = 16 + Math.min(iconCount, 4) * 10;

    }

    public void moveTo(final float touchX, final float touchY) {
        // Later moves leave out the offset, so the point grabbed at downX/downY stays under the
        // finger.
        currentX = touchX - downX;
        currentY = touchY - downY;

        if (iconCount > 0) {
            long currentTime = System.currentTimeMillis();

            // While the 200 ms launch animation runs, the move is deferred until after it.
            if (currentTime < startTime + 200) {
                postDelayed(moveRunnable, 200);
                return;
            }

            // Animates at most once per moveDuration. Otherwise it reposts the runnable, so the
            // final position still lands.
            if (currentTime - lastMoveTime > moveDuration) {
                removeCallbacks(moveRunnable);
                lastMoveTime = currentTime;
                animate().translationX(currentX).translationY(currentY).setDuration(moveDuration)
                        .start();
            } else {
                removeCallbacks(moveRunnable);
                postDelayed(moveRunnable, this.moveDuration);
            }
        } else {
            // A count of zero follows the finger at once, without animation.
            setTranslationX(currentX);
            setTranslationY(currentY);
        }

    }

    public void removeFromParent() {
        if (getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
    }

    public void fadeOutAndRemove() {
        // Cancels any pending deferred move so it cannot start after removal begins.
        removeCallbacks(moveRunnable);
        animate().scaleX(1).scaleY(1).alpha(0).setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        removeFromParent();
                    }
                }).start();
    }

    public void shrinkAndRemove() {
        removeCallbacks(moveRunnable);
        animate().scaleX(0).scaleY(0).alpha(0).setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        removeFromParent();
                    }
                }).start();
    }
}
