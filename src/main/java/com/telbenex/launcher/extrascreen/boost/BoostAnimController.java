/*
 * Runs the animated memory boost screen, using views looked up under one root view. startBoost
 * plays a background colour sweep, a rocket animation, a diffuse effect and a counting memory
 * number together. startSimpleBoost only sets a blue background and flips the finish icon in zero
 * time. Both paths end in the finish icon's animator, whose endListener calls finishBoost; that
 * recolours the root, changes the memory title, and shrinks the animation area before showing the
 * result text. Call setValueRange and setRatio before starting, since the counter reads
 * targetValue, hasRatio and ratio, and the result texts read simulated and accelerated.
 */
package com.telbenex.launcher.extrascreen.boost;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.func.process.ProcessInfoHelper;
import com.telbenex.launcher.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BoostAnimController {

    private View rootView;
    private Context context;
    private RocketUpView rocketView;
    private StarsRainningView starsView;
    private ImageView finishIcon;
    private DiffuseView diffuseView;

    private View animationRoot;

    private TextView titleView;
    private TextView memoryUnitView;
    private TextView memoryTitleView;
    private TextView memoryInfoView;
    private View infoRoot;
    private View memoryInfoRoot;
    private LinearLayout resultRoot;
    private TextView resultText;
    /**
     * Set by animateFinishIcon: true on the full startBoost path and false on the simple path. It
     * picks which result string is shown.
     */
    private boolean accelerated;

    private float startValue;
    private float targetValue;
    /**
     * Set to true only in setValueRange when the start value is 0. It switches the title and
     * result texts to the alternate strings.
     */
    private boolean simulated;

    /**
     * Static, so every instance shares it, and each constructor overwrites it. The most recently
     * built controller sets the duration for all of them.
     */
    protected static int animDuration = 5000;

    private BoostListener listener;
    /**
     * Becomes true on the first setRatio call, and no shown code sets it back to false.
     */
    private boolean hasRatio;
    private float ratio;

    public BoostAnimController(@NonNull Context context, @NonNull View rootView) {
        this(context, rootView, false);
    }

    /**
     * Views absent from the layout come back null, and most methods check for that before use.
     * bBigSpped selects both the rocket's own duration and the 8000 ms duration used by the
     * counter and the background sweep.
     */
    public BoostAnimController(@NonNull Context context, @NonNull View rootView, boolean bBigSpped) {
        this.rootView = rootView;
        this.context = context;

        rocketView = (RocketUpView) rootView.findViewById(R.id.rocket_uping_view);
        starsView = (StarsRainningView) rootView.findViewById(R.id.stars_rainning_view);
        finishIcon = (ImageView) rootView.findViewById(R.id.finish_iv);
        diffuseView = (DiffuseView) rootView.findViewById(R.id.diffuse_view);

        animationRoot = rootView.findViewById(R.id.animation_root);

        titleView = (TextView) rootView.findViewById(R.id.boost_title);
        memoryUnitView = (TextView) rootView.findViewById(R.id.boost_memory_unit);
        memoryTitleView = (TextView) rootView.findViewById(R.id.boost_memory_title);
        memoryInfoView = (TextView) rootView.findViewById(R.id.boost_memory_info);
        infoRoot = rootView.findViewById(R.id.info_root);
        memoryInfoRoot = rootView.findViewById(R.id.boost_memory_info_root);
        resultRoot = (LinearLayout) rootView.findViewById(R.id.boost_result_root);
        resultText = (TextView) rootView.findViewById(R.id.boost_result_text);
        setDuration(bBigSpped);

        animDuration = bBigSpped ? 8000 : 5000;
    }

    public void setDuration (boolean bBigSpeep){
        if (rocketView != null) {
            rocketView.setDuration(bBigSpeep);
        }
    }

    /**
     * The listener is notified before any animation starts. The finish path depends on the rocket:
     * if the layout has no rocket view, the finish icon, finishBoost and the listener's finish
     * callbacks never run on this path.
     */
    public void startBoost() {

        if (listener != null) {
            listener.boostStarted();
        }

        animateBackground();
        if (rocketView != null) {
            rocketView.startAnimation2(new RocketUpView.OnRocketFinishListener() {

                @Override
                public void onFinish() {
                    // The rocket has landed, so the icon flips over 500 ms. Its end runs
                    // finishBoost, and the diffuse effect is stopped and removed.
                    animateFinishIcon(endListener, true);

                    if (diffuseView != null) {
                        diffuseView.stopDiffuse();
                        diffuseView.setVisibility(View.GONE);
                    }
                }
            });

        }
        if (diffuseView != null) {
            diffuseView.startDiffuse();
        }

        animateMemoryValue();
    }

    /**
     * The icon flip has zero duration, so endListener fires finishBoost almost at once. If there
     * is no finish icon, the boost never finishes.
     */
    public void startSimpleBoost() {

        if (listener != null) {
            listener.boostStarted();
        }
        setBlueBackground();
        animateFinishIcon(endListener, false);
    }

    /**
     * Starts from the used memory in whole gigabytes and animates the number to targetValue over
     * animDuration, writing one decimal into memoryInfoView on each frame.
     */
    private void animateMemoryValue() {
        // Long division truncates each step, so whole units survive. For example, a product of
        // 322,122,547,200 gives 3.
        long data = ProcessInfoHelper.getTotalMemoryByte() * ProcessInfoHelper.getUsedMemoryPercentage() / 100L / 1024L / 1024L / 1024L;
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        float floatTemp = 0;
        try {
            final DecimalFormat formatter = new DecimalFormat("#.#", otherSymbols);
            // data is a whole number, so the formatter yields, for example, "3", which parses back
            // to 3.0f. The one-decimal format shows up only on the animated frames.
            floatTemp = Float.valueOf(formatter.format(data));
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(floatTemp, targetValue);
            valueAnimator.setDuration(animDuration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    if (memoryInfoView != null) {
                        float value = (Float) animation.getAnimatedValue();
                        // Frames above ratio are scaled by ratio/targetValue. For example, with
                        // targetValue 10, ratio 4 and a frame value of 5, the result is 5 × 4 / 10
                        // = 2.0, shown as "2".
                        if (hasRatio && ratio < value) {
                            value = (value * ratio) / targetValue;
                        }
                        memoryInfoView.setText(formatter.format(value));
                    }
                }
            });
            valueAnimator.start();
        } catch (Exception e){
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(floatTemp, targetValue);
            valueAnimator.setDuration(animDuration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (memoryInfoView != null) {
                        float value = (Float) animation.getAnimatedValue();
                        if (hasRatio && ratio < value) {
                            value = (value * ratio) / targetValue;
                        }
                        memoryInfoView.setText(value + "");
                    }
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Rotates the icon around the Y axis from -90 to 0 degrees. The passed listener receives the
     * end event, which is how both boost paths reach finishBoost. accelerated is left unchanged
     * when the icon is missing.
     */
    private void animateFinishIcon(Animator.AnimatorListener l, boolean bAccelerated) {
        if (finishIcon == null) {
            return;
        }

        accelerated = bAccelerated;
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(finishIcon,
                View.ROTATION_Y,
                -90, 0);
        transAnim.setDuration(bAccelerated ? 500 : 0);
        transAnim.addListener(l);
        transAnim.start();
    }

    private void animateBackground() {

        if (rootView == null) {
            return;
        }

        // The six animators run the red, green and blue channels of the top and bottom gradient
        // colours separately.
        final ValueAnimator ar1 = ValueAnimator.ofInt(255, 102);//from ff to 66
        final ValueAnimator ag1 = ValueAnimator.ofInt(180, 211);//from b4 to d3
        final ValueAnimator ab1 = ValueAnimator.ofInt(0, 210);//from 00 to d2
        final ValueAnimator ar2 = ValueAnimator.ofInt(246, 69);//from f6 to 45
        final ValueAnimator ag2 = ValueAnimator.ofInt(138, 114);//from 8a to 72
        final ValueAnimator ab2 = ValueAnimator.ofInt(36, 209);//from 24 to d1

        // colors and gd are reused on every frame. Only ab2 has an update listener, and because
        // all six animators share one duration and start together, it reads the other five at the
        // same moment.
        final int[] colors = new int[2];
        final GradientDrawable gd = new GradientDrawable();

        ab2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int color1 = Color.rgb((Integer) ar1.getAnimatedValue(), (Integer) ag1.getAnimatedValue(), (Integer) ab1.getAnimatedValue());
                int color2 = Color.rgb((Integer) ar2.getAnimatedValue(), (Integer) ag2.getAnimatedValue(), (Integer) ab2.getAnimatedValue());
                colors[0] = color1;
                colors[1] = color2;

                // Before Jelly Bean, View.setBackground and GradientDrawable.setColors are
                // unavailable, so a new drawable is built for each frame.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                    rootView.setBackgroundDrawable(gradientDrawable);
                } else {
                    gd.setColors(colors);
                    rootView.setBackground(gd);
                }
            }
        });

        // setDuration on the set applies animDuration to all six children.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ar1, ag1, ab1, ar2, ag2, ab2);
        set.setDuration(animDuration);
        set.start();
    }

    /**
     * Both stops are the same colour, so the gradient is solid. Rgb 70, 115, 209 is 0x4673D1, the
     * same colour finishBoost sets.
     */
    private void setBlueBackground() {

        final int[] colors = new int[2];
        int startColor = Color.rgb(70, 115, 209);
        int endColor = Color.rgb(70, 115, 209);
        colors[0] = startColor;
        colors[1] = endColor;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            rootView.setBackgroundDrawable(gradientDrawable);
        } else {
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gd.setColors(colors);
            rootView.setBackground(gd);
        }
    }

    /**
     * Only a normal end finishes the boost; a cancelled icon animation leaves the screen
     * unfinished.
     */
    private Animator.AnimatorListener endListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            finishBoost();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    };

    /**
     * The background becomes solid and the title and memory info go away at once. The animation
     * area then shrinks, and only after that are boostFinished and the result text shown.
     */
    private void finishBoost() {
        if (listener != null) {
            listener.boostFinishedForAd();
        }

        rootView.setBackgroundColor(Color.parseColor("#4673D1"));

        hideTitle();
        updateMemoryTitle();
        hideAnimationRoot();
    }

    /**
     * When simulated is false the text is always the RAM-freed string. Otherwise accelerated
     * chooses between the accelerated and optimized strings.
     */
    private void showResultText() {
        if (resultRoot != null) {
            resultRoot.setVisibility(View.VISIBLE);
        }
        if (accelerated) {
            resultText.setText(simulated ? context.getResources().getString(R.string.extra_screen_boost_accelerated) : context.getResources().getString(R.string.extra_screen_ram_freed));
        } else {
            resultText.setText(simulated ? context.getResources().getString(R.string.extra_screen_pc_result_optimized): context.getResources().getString(R.string.extra_screen_ram_freed));
        }
    }

    /**
     * After a 200 ms delay, the area shrinks to 30%, fades out and moves up 200 px over 400 ms.
     * Its end hides the animation and info roots, then notifies the listener and shows the result.
     */
    private void hideAnimationRoot() {
        if (animationRoot == null || context == null) {
            return;
        }

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(animationRoot,
                View.SCALE_X,
                1, 0.3f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(animationRoot,
                View.SCALE_Y,
                1, 0.3f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(animationRoot,
                View.ALPHA,
                1, 0);
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(animationRoot,
                View.TRANSLATION_Y,
                0, -200);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(scaleXAnim, scaleYAnim, alphaAnim, transAnim);
        as.setDuration(400);
        as.setStartDelay(200);
        as.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationRoot.setVisibility(View.GONE);
                if (infoRoot != null) {
                    infoRoot.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.boostFinished();
                }

                showResultText();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        as.start();
    }

    private void hideTitle() {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    private void updateMemoryTitle() {
        if (memoryTitleView != null) {
            memoryTitleView.setText(simulated ? context.getResources().getString(R.string.extra_screen_ram_finished) : context.getResources().getString(R.string.extra_screen_ram_freed));

            // The final title follows the same rule as showResultText: the RAM-freed string unless
            // simulated, otherwise accelerated or optimized.
            if (accelerated) {
                memoryTitleView.setText(simulated ? context.getResources().getString(R.string.extra_screen_boost_accelerated) : context.getResources().getString(R.string.extra_screen_ram_freed));
            } else {
                memoryTitleView.setText(simulated ? context.getResources().getString(R.string.extra_screen_pc_result_optimized): context.getResources().getString(R.string.extra_screen_ram_freed));
            }
        }
        if (memoryInfoRoot != null) {
            memoryInfoRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Called in the order boostStarted, then boostFinishedForAd when the finish icon ends, then
     * boostFinished when the hide animation ends.
     */
    public interface BoostListener {
        public void boostStarted();
        public void boostFinished();
        public void boostFinishedForAd();
    }

    public void setListener(BoostListener listener) {
        this.listener = listener;
    }

    /**
     * Releases only the rocket and stars views. The counter, background and icon animators are not
     * cancelled here.
     */
    public void stopAnimations() {
        if (rocketView != null) {
            rocketView.recycle();
        }

        if (starsView != null) {
            starsView.recycle();
        }
    }

    /**
     * A zero means no value, and it is replaced by a random number rounded to one decimal: under
     * 10 for start, under 20 for target. For example, a random 3.47 formats to "3.5" and becomes
     * 3.5f. A zero start also marks the run as simulated. If anything throws, both values become
     * 0.
     */
    public void setValueRange(float start, float target) {
        try {
            if (start == 0) {
                simulated = true;
                start = (float)(Math.random() * 10);
                DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
                start = Float.valueOf(new DecimalFormat("#.#", otherSymbols).format(start));
            }
            this.startValue = start;
            if (target == 0) {
                target = (float)(Math.random() * 20);
                DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
                target = Float.valueOf(new DecimalFormat("#.#",otherSymbols).format(target));
            }
            this.targetValue = target;
        } catch (Exception e){
            this.startValue = 0;
            this.targetValue = 0;
        }
    }

    public float getTargetValue() {
        return targetValue;
    }

    /**
     * Scaling applies to counter frames from the next startBoost on, and it stays on for good once
     * set.
     */
    public void setRatio(float ratio) {
        hasRatio = true;
        this.ratio = ratio;
    }
}
