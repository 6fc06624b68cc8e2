/*
 * Builds and runs one step of an on-screen tutorial. The constructor attaches an empty layout to
 * the parent, and the show and set methods fill it with a touch mask, a pointing hand, a novice
 * tip and a moving icon, each returning this for chaining. The mask view sends each touch-down to
 * onMaskTouch, which decides whether to tell the callback the step is finished. showIcon marks the
 * step as animating, and touches are ignored until onActivate has played the icon animation and
 * its end handler has finished the step and raised the room lock.
 */
package com.cmcm.game.education.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.game.R;
import com.cmcm.game.dialog.ToastMessage;
import com.cmcm.game.education.view.GuideMaskImageView;
import com.cmcm.game.education.view.MaskTouchListener;
import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.preference.GuidePreference;
import com.cmcm.game.util.ArrayUtils;
import com.cmcm.game.util.ScreenUtils;

public class GuideStep implements GuideBuilder, MaskTouchListener {
    /**
     * True from showIcon until the icon animation ends; while it is set, onMaskTouch ignores
     * touches and onActivate plays the animation.
     */
    private boolean animating = false;
    /**
     * Set by showRectMask; when true, a touch on the mask only records pendingClick instead of
     * finishing the step.
     */
    private boolean blocksTouch = false;
    private GameMessenger controller = null;
    private GuideCallback callback = null;
    private boolean dismissOnEnd = false;
    private ImageView handImage = null;
    private boolean hasMessage = false;
    private ImageView iconImage = null;
    private float iconEndX = 0.0f;
    private float iconStartX = 0.0f;
    private float iconEndY = 0.0f;
    private float iconStartY = 0.0f;
    private RelativeLayout guideLayout = null;
    private Context context = null;
    private int maskRadius = 0;
    private GuideMaskImageView maskImage = null;
    private String message = "";
    private RelativeLayout parentLayout = null;
    /**
     * Whether the last touch-down on a blocking mask hit the transparent hole, exposed through
     * isPendingClick.
     */
    private boolean pendingClick = false;
    private long startDelay = 0;
    private int stepIndex = 0;

    /**
     * The layout covers the design width and height from 0,0 and is attached at once, so every
     * element added later sits inside it and setVisibility shows or hides them together.
     */
    public GuideStep(Context context, RelativeLayout parent, GuideCallback callback, GameMessenger controller) {
        this.context = context;
        this.parentLayout = parent;
        this.callback = callback;
        this.controller = controller;
        this.guideLayout = new RelativeLayout(context);
        ScreenUtils.layoutView(this.guideLayout, 0.0f, 0.0f, (float) ScreenUtils.getDesignWidth(), (float) ScreenUtils.getDesignHeight());
        this.parentLayout.addView(this.guideLayout);
    }

    /**
     * Covers the layout with a solid bitmap that has no hole, so while not animating, any
     * touch-down on it arrives with maskTouched false and finishes the step.
     */
    public GuideBuilder showImageMask(String colorString) {
        View guideItem = LayoutInflater.from(this.context).inflate(R.layout.game_ui_guide_circle, null);
        this.maskImage = (GuideMaskImageView) guideItem.findViewById(R.id.imageView_Background);
        this.guideLayout.addView(guideItem);
        Bitmap maskBitmap = this.maskImage.createColorBitmap(colorString);
        this.maskImage.setImageBitmap(maskBitmap);
        this.maskImage.addListener(this);
        return this;
    }

    /**
     * Only area.left, area.top and half of area.width() shape the hole: it is a circle of that
     * radius whose bounding square starts at left, top, so a 60-wide rect at (100, 200) gives a
     * hole centred at (130, 230). radius is only stored for getMaskRadius and does not change the
     * drawn hole.
     */
    public GuideBuilder showRectMask(Rect area, boolean blocksTouch, int radius) {
        View guideItem = LayoutInflater.from(this.context).inflate(R.layout.game_ui_guide_circle, null);
        this.maskImage = (GuideMaskImageView) guideItem.findViewById(R.id.imageView_Background);
        this.guideLayout.addView(guideItem);
        Bitmap maskBitmap = this.maskImage.createCircleMask(area.left, area.top, area.width() / 2, "#33000000");
        this.maskImage.setImageBitmap(maskBitmap);
        this.maskImage.addListener(this);
        this.blocksTouch = blocksTouch;
        this.maskRadius = radius;
        return this;
    }

    /**
     * Places the hand at x, y in design units with a fixed 62 by 67 size; it stays still until
     * onShow starts its frame animation.
     */
    public GuideBuilder showHand(int x, int y) {
        LayoutInflater.from(this.context).inflate(R.layout.game_ui_guide_hand, this.guideLayout);
        this.handImage = (ImageView) this.guideLayout.findViewById(R.id.imageView_Hand);
        ScreenUtils.layoutView(this.handImage, (float) x, (float) y, 62.0f, 67.0f);
        return this;
    }

    /**
     * Swaps in the animation resource before starting it, so the cast reads that drawable; does
     * nothing when showHand was never called.
     */
    protected void startHandAnimation() {
        if (this.handImage != null) {
            this.handImage.setImageResource(R.drawable.animation_hand);
            ((AnimationDrawable) this.handImage.getDrawable()).start();
        }
    }

    protected void stopHandAnimation() {
        if (this.handImage != null) {
            ((AnimationDrawable) this.handImage.getDrawable()).stop();
        }
    }

    public GuideBuilder setMessage(String msg) {
        this.hasMessage = true;
        this.message = msg;
        return this;
    }

    /**
     * Adds a 40 by 40 icon at the layout origin and records the start and end translations that
     * playAnimation uses; the icon does not move until onActivate. When dismiss is true, the end
     * of the animation leaves the saved repeat flag untouched.
     */
    public GuideBuilder showIcon(float startX, float endX, float startY, float endY, int iconId, int stepIndex, boolean dismiss) {
        LayoutInflater.from(this.context).inflate(R.layout.game_ui_guide_icon, this.guideLayout);
        this.iconImage = (ImageView) this.guideLayout.findViewById(R.id.imageView_Icon);
        this.iconImage.setBackgroundResource(iconId);
        ScreenUtils.layoutView(this.iconImage, 0.0f, 0.0f, 40.0f, 40.0f);
        this.iconStartX = startX;
        this.iconEndX = endX;
        this.iconStartY = startY;
        this.iconEndY = endY;
        this.stepIndex = stepIndex;
        // The room lock stage is sent one below stepIndex here and raised to stepIndex when the animation ends.
        this.controller.sendRoomLock(this.stepIndex - 1);
        this.animating = true;
        this.dismissOnEnd = dismiss;
        return this;
    }

    /**
     * The tip bar spans the design width and is 42 high, at top 0 when hasHelperIcon is true and
     * at 209 otherwise. The message parameter shadows the field, so onClick never shows this text,
     * and an empty string keeps the layout's own text.
     */
    public GuideBuilder showNoviceTip(boolean hasHelperIcon, String message) {
        LayoutInflater.from(this.context).inflate(R.layout.game_ui_guide_novice, this.guideLayout);
        ScreenUtils.layoutView((RelativeLayout) this.guideLayout.findViewById(R.id.guide_novice), 0.0f, (float) (hasHelperIcon ? 0 : 209), (float) ScreenUtils.getDesignWidth(), 42.0f);
        ScreenUtils.layoutView((ImageView) this.guideLayout.findViewById(R.id.imageView_System), 9.0f, 9.0f, 24.0f, 24.0f);
        TextView guideTxt = (TextView) this.guideLayout.findViewById(R.id.textView_Content);
        ScreenUtils.layoutView(guideTxt, 38.0f, 0.0f, 293.0f, 42.0f);
        if (!message.isEmpty()) {
            guideTxt.setText(message);
        }
        return this;
    }

    /**
     * Reads a per-step flag keyed by the prefix plus the callback's step id, so step 3 reads
     * guide_repeat_animation3; it defaults to true until an animation that ends without dismiss
     * writes false.
     */
    public boolean shouldRepeatAnimation() {
        return GuidePreference.getInstance(this.context).getBoolean("guide_repeat_animation" + Integer.toString(this.callback.getStepId()), true);
    }

    /**
     * Timeline after startDelay: the icon holds at its start translation for 1500 ms, moves to its
     * end in 700 ms, then fades out in 300 ms, ending 2500 ms after it begins. iconImage must
     * exist, so showIcon has to come first.
     */
    public void playAnimation() {
        this.iconImage.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator holdX = ObjectAnimator.ofFloat(this.iconImage, "translationX", new float[]{this.iconStartX, this.iconStartX});
        holdX.setDuration(1500);
        ObjectAnimator holdY = ObjectAnimator.ofFloat(this.iconImage, "translationY", new float[]{this.iconStartY, this.iconStartY});
        holdY.setDuration(1500);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this.iconImage, "translationX", new float[]{this.iconStartX, this.iconEndX});
        animatorX.setDuration(700);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this.iconImage, "translationY", new float[]{this.iconStartY, this.iconEndY});
        animatorY.setDuration(700);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(this.iconImage, "alpha", new float[]{1.0f, 0.0f});
        animatorAlpha.setDuration(300);
        animatorSet.play(holdX).with(holdY);
        animatorSet.play(animatorX).with(animatorY).after(holdX);
        animatorSet.play(animatorAlpha).after(animatorX);
        animatorSet.setStartDelay(this.startDelay);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                GuideStep.this.animating = false;
                // Only a step built without dismiss saves false, so later shouldRepeatAnimation
                // calls for the same step id return false.
                if (!(GuideStep.this.dismissOnEnd || GuideStep.this.callback == null)) {
                    GuidePreference.getInstance(GuideStep.this.context).putBoolean("guide_repeat_animation" + Integer.toString(GuideStep.this.callback.getStepId()), false);
                }
                if (GuideStep.this.callback != null) {
                    GuideStep.this.callback.onStepFinished();
                }
                GuideStep.this.controller.sendRoomLock(GuideStep.this.stepIndex);
            }
        });
    }

    /**
     * Ignored while animating. With no hole mask, any touch finishes the step. With a blocking
     * hole mask, the touch only sets pendingClick to whether it hit the hole. Otherwise only a
     * touch inside the hole finishes the step.
     */
    @Override
    public void onMaskTouch(boolean maskTouched, boolean trueTouched) {
        if (!this.animating) {
            if (!maskTouched) {
                this.callback.onStepFinished();
            } else if (this.blocksTouch) {
                this.pendingClick = trueTouched;
            } else if (trueTouched) {
                this.callback.onStepFinished();
            }
        }
    }

    @Override
    public void setVisibility(int vi) {
        this.guideLayout.setVisibility(vi);
    }

    @Override
    public boolean hasMessage() {
        return this.hasMessage;
    }

    @Override
    public boolean isAnimating() {
        return this.animating;
    }

    @Override
    public int getMaskRadius() {
        return this.maskRadius;
    }

    @Override
    public boolean isPendingClick() {
        return this.pendingClick;
    }

    /**
     * Does nothing unless setMessage was called and a messenger exists.
     */
    @Override
    public void onClick() {
        if (this.hasMessage && this.controller != null) {
            this.controller.sendToastMessage(new ToastMessage(this.message, -1L));
        }
    }

    /**
     * Plays the animation, with a sound, only for a step built with showIcon whose animation has
     * not yet ended; once the end handler clears animating, later activations do nothing.
     */
    @Override
    public void onActivate() {
        if (this.animating && this.controller != null) {
            this.controller.sendSound(true);
            playAnimation();
        }
    }

    @Override
    public void onResume() {
        if (this.controller != null) {
            this.controller.sendTimedTick(0L);
        }
    }

    /**
     * onDestroy does the same; after either one, the animation end handler skips the callback.
     */
    @Override
    public void onRelease() {
        ArrayUtils.recycle(this.maskImage);
        this.callback = null;
    }

    @Override
    public void onShow() {
        startHandAnimation();
    }

    @Override
    public void onHide() {
        stopHandAnimation();
    }

    @Override
    public void onDestroy() {
        ArrayUtils.recycle(this.maskImage);
        this.callback = null;
    }
}
