/*
 * Shows the battery screen: an animated charge circle, the remaining time, the temperature and a
 * count of power problems, with a button that runs a one-tap optimization. On each resume it
 * recomputes the problem level, animates the circle to the current charge and cross-fades the page
 * color, then reveals the button once the circle animation ends. Pressing the button records the
 * optimization through the static helpers. It then chains fade, flip and scale animations that
 * swap the circle for a check mark and back, and the button becomes a "more" link. The static
 * problemLevel and urgent values, and the static helpers that read and reset them, let other code
 * such as the external feature clear the level without an activity instance; the time spent on the
 * page is reported on each pause.
 */
package com.telbenex.launcher.externals.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.launcher.app.FixBackPressActivity;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.external.ExternalFeature;
import com.telbenex.launcher.externals.battery.estimate.AvailableTimeUtil;
import com.telbenex.launcher.externals.battery.stats.BatteryStatus;
import com.telbenex.launcher.externals.battery.stats.BatteryUtils;
import com.telbenex.launcher.externals.battery.stats.IntentHelper;
import com.telbenex.launcher.externals.battery.stats.OptimizePrefs;
import com.telbenex.launcher.externals.battery.ui.PercentCircleView;
import com.telbenex.launcher.monitor.AppStateMonitor;

public class BatterySavingActivity extends FixBackPressActivity implements View.OnClickListener {

    /**
     * Static, so it survives across activity instances and is read and cleared by static helpers
     * such as finishOptimize and updateShortcut; once it reaches 8 or more, refreshState keeps it
     * until it is cleared.
     */
    private static int problemLevel = 0; //当前的耗电问题等级
    private static boolean urgent = false; //是否紧急，耗电问题等级不低于8时为true
    private View wholeLayout; //整个大页面的布局
    private View mainLayout; //中间的布局
    private TextView hourText; //剩余时间的小时数
    private TextView hourUnitText; //剩余时间的小时单位
    private TextView minText; //剩余时间的分钟数
    private TextView conditionText; //显示电量状态和优化中的文字
    private Button optButton; //一键优化的按钮
    private LinearLayout temperatureLayout; //电池温度的布局
    private LinearLayout consumptionLayout; //电量消耗排行菜单的布局
    private TextView temperatureText; //电池温度的显示数字
    private TextView temperatureUnitText; //电池温度的显示单位
    private PercentCircleView circleView; //显示电池电量的圆圈
    private View mainCircleLayout; //包含电量圆圈的布局
    private View checkCircleLayout; //打钩的布局
    private int currentColor; //当前状态下的颜色

    /**
     * Set in onCreate when the widget's pending intent carries its marker extra; it makes back
     * press start the launcher first.
     */
    private boolean fromWidget = false;
    /**
     * Wall-clock time of the last onResume; zero means the activity never resumed, and reportStay
     * then reports a stay of 0 seconds.
     */
    private long resumeTime = 0;

    /**
     * 加载布局并初始化各个控件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kbd_activity_battery_saving);

        // The widget puts exactly this key and value into the intent it builds in onUpdate.
        String from = getIntent().getStringExtra("BATTERY_SAVING_ACTIVITY_FROM_KEY");
        if (from != null && from.equals("BATTERY_SAVING_ACTIVITY_FROM_WIDGET")) {
            fromWidget = true;
        }

        initViews();
    }

    private void initViews() {
        wholeLayout = findViewById(R.id.kbd_saving_whole_lyt);
        mainLayout = findViewById(R.id.kbd_saving_main_lyt);
        mainCircleLayout = findViewById(R.id.kbd_saving_main_circle_lyt);
        checkCircleLayout = findViewById(R.id.kbd_saving_check_circle_lyt);
        circleView = (PercentCircleView) findViewById(R.id.kbd_saving_circle);
        hourText = (TextView) findViewById(R.id.kbd_saving_time_hour);
        hourUnitText = (TextView) findViewById(R.id.kbd_saving_time_hour_unit);
        minText = (TextView) findViewById(R.id.kbd_saving_time_min);
        conditionText = (TextView) findViewById(R.id.kbd_saving_condition);
        optButton = (Button) findViewById(R.id.kbd_saving_opt_btn);
        temperatureText = (TextView) findViewById(R.id.kbd_saving_temperature);
        temperatureUnitText = (TextView) findViewById(R.id.kbd_saving_temperature_unit);
        temperatureLayout = (LinearLayout) findViewById(R.id.kbd_saving_temperature_lyt);
        consumptionLayout = (LinearLayout) findViewById(R.id.kbd_saving_consumption_lyt);
        optButton.setOnClickListener(this);
        temperatureLayout.setOnClickListener(this);
        consumptionLayout.setOnClickListener(this);

        // The button and status text start invisible and the button disabled; showButton fades
        // them in once the charge circle animation finishes, so the button cannot be tapped
        // mid-animation.
        optButton.setAlpha(0f);
        optButton.setEnabled(false);
        conditionText.setAlpha(0f);
        
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Guard so the resize runs once: requestLayout triggers another global layout
                    // pass, which would otherwise resize the layout again on every pass.
                    boolean laidOut = false;

                    @Override
                    public void onGlobalLayout() {
                        if (!laidOut) {
                            laidOut = true;

                            // make the layout square: width follows height
                            mainLayout.getLayoutParams().width = mainLayout.getHeight();
                            mainLayout.requestLayout();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: refreshState may recompute problemLevel before refreshCircle starts the
        // circle animation, whose end calls showButton, which broadcasts that level.
        refreshState();
        refreshCircle();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the time since resume each time the page leaves the foreground.
        reportStay();
    }

    @Override
    public void onBackPressed() {
        // When opened from the widget, the launcher package's launch intent is started before the
        // normal back handling.
        if (fromWidget) {
            launchLauncher();
        }

        super.onBackPressed();
    }

    private void launchLauncher() {
        PackageManager pm = this.getApplicationContext().getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage("com.telbenex.launcher");
        startActivity(intent);
    }

    /**
     * 获取并显示电池温度 如果低于38度，显示绿色，如果在38-45度，显示橙色，如果高于45度，显示红色
     */
    private void updateTemperature() {
        // The int cast truncates, and the color thresholds below always use this Celsius value
        // even when Fahrenheit is shown; e.g. 44.9 becomes 44 and stays orange, while 45.0 is red.
        float temperatureFloat = BatteryStatus.getTemperature();
        int temperature = (int) temperatureFloat;
        if (CommonPrefs.getInstance().isFahrenheit()) {
            int fahrenheit = (int) BatteryStatus.celsiusToFahrenheit(temperatureFloat);
            temperatureText.setText("" + fahrenheit);
            temperatureUnitText.setText("°F");
        } else {
            temperatureText.setText("" + temperature);
            temperatureUnitText.setText("°C");
        }
        if (temperature < 38) {
            temperatureText.setTextColor(getResources().getColor(R.color.kbd_green_saving_main));
            temperatureUnitText.setTextColor(getResources().getColor(R.color.kbd_green_saving_main));
        } else if (temperature < 45) {
            temperatureText.setTextColor(getResources().getColor(R.color.kbd_orange_saving_main));
            temperatureUnitText.setTextColor(getResources().getColor(R.color.kbd_orange_saving_main));
        } else {
            temperatureText.setTextColor(getResources().getColor(R.color.kbd_red_saving_main));
            temperatureUnitText.setTextColor(getResources().getColor(R.color.kbd_red_saving_main));
        }
    }

    /**
     * Cross-fades the page background and the button text from currentColor to the color for the
     * charge level, over 1.5 s after an 850 ms delay, the same delay refreshCircle gives the
     * circle. On the first call currentColor is 0, so red is the start color. Because the button
     * text color is also compared, the first run animates even when the target is red.
     * currentColor is updated only in onAnimationEnd.
     */
    private void animateColor(int currentLevel) {
        if (currentColor == 0) {
            currentColor = getResources().getColor(R.color.kbd_red_saving_main);
        }
        final int color = getColorForLevel(currentLevel);
        if (currentColor != color || optButton.getCurrentTextColor() != color) { //如果现在的颜色跟上次显示的不一样
            AnimatorSet animatorSet = new AnimatorSet();
            // ArgbEvaluator interpolates each color channel separately; interpolating the packed
            // int would pass through unrelated colors.
            ArgbEvaluator argbEvaluator = new ArgbEvaluator();
            ValueAnimator backgroundColor = ObjectAnimator.ofInt(wholeLayout, "backgroundColor",
                    currentColor, color);
            long duration = 1500L;
            backgroundColor.setDuration(duration);
            backgroundColor.setStartDelay(850L);
            backgroundColor.setInterpolator(new DecelerateInterpolator());
            backgroundColor.setEvaluator(argbEvaluator);
            ValueAnimator buttonTextColor = ObjectAnimator.ofInt(optButton, "textColor",
                    currentColor, color);
            buttonTextColor.setDuration(duration);
            buttonTextColor.setStartDelay(850L);
            buttonTextColor.setInterpolator(new DecelerateInterpolator());
            buttonTextColor.setEvaluator(argbEvaluator);
            animatorSet.playTogether(backgroundColor, buttonTextColor);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    currentColor = color;
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Static so that other code can color by charge level. It reads resources through
     * BatteryContext, so the feature singleton must be initialized first. The bounds are
     * inclusive: 20 is red, 21 to 40 orange, 41 and up green.
     */
    public static int getColorForLevel(int currentLevel) {
        Context context = BatteryContext.getContext();
        Resources res = context.getResources();
        if (currentLevel <= 20) { //电量20%及以内，显示红色
            return res.getColor(R.color.kbd_red_saving_main);
        } else if (currentLevel <= 40) { //电量20%到40%，显示橙色
            return res.getColor(R.color.kbd_orange_saving_main);
        } else { //电量40%以上，显示绿色
            return res.getColor(R.color.kbd_green_saving_main);
        }
    }

    /**
     * Chooses between the good-result state and the problem state. Within five minutes of an
     * optimization, or when the computed level is 0, the button becomes the "more" link and the
     * level is cleared. Otherwise the status text shows the level and the button runs optimize.
     */
    private void refreshState() {
        if (isRecentlyOptimized()) {
            showMoreButton();
            showGoodResult();
        } else {
            // A level of 8 or more is kept as it is, so an urgent level set through updateShortcut
            // is not recomputed away; lower values are recalculated on every resume.
            if (problemLevel == 0 || problemLevel < 8) {
                problemLevel = calculateSavingLevel(this);
            }
            if (problemLevel > 0) {
                // Formats the ARGB color as hex and drops the first two digits, the alpha of an
                // opaque value such as FFRRGGBB, leaving RRGGBB for the HTML string resource.
                String yellowColor = String.format("%X", getResources().getColor(R.color.kbd_yellow)).substring(2);
                String problemText = getString(R.string.kbd_saving_condition_problem, yellowColor, problemLevel);
                conditionText.setText(Html.fromHtml(problemText));
                conditionText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                        R.drawable.kbd_ic_exclamation_mark), null, null, null);
                optButton.setText(R.string.kbd_saving_btn);
                // Restores this activity as the click handler, which showMoreButton may have
                // replaced.
                optButton.setOnClickListener(this);

                // A nonzero alpha means the button already appeared on an earlier resume, so the
                // shortcut is updated now; on the first show, showButton does it after the circle
                // animation.
                if (optButton.getAlpha() != 0f) {
                    updateShortcut(this, problemLevel);
                }
            } else {
                showMoreButton();
                showGoodResult();
            }
        }
    }

    /**
     * Scales the raw problem count by 0.5 to the power of the stored extend count, then truncates.
     * For example, 12 problems with 2 extensions give 12 * 0.25 = 3, while 3 problems with 2
     * extensions give 0.75, which truncates to 0.
     */
    public static int calculateSavingLevel(Context context) {
        final int style = PowerProblemChecker.getProblemCount();
        int result = (int) ((double) style * Math.pow(0.5D,
                com.telbenex.launcher.externals.battery.estimate.BatteryPrefs.getInstance(LauncherApplication.getInstance()).getExtendCount()));
        return result;
    }

    /**
     * True for five minutes (300000 ms) after the time stored by updateLastOptimizeTime, which
     * onClick writes when the optimize button is pressed.
     */
    public static boolean isRecentlyOptimized() {
        final long recentInterval = 5 * 60 * 1000;
        return System.currentTimeMillis() - OptimizePrefs.getInstance().getLastOptimizeTime() < recentInterval;
    }

    /**
     * Values 1 through 7 are ignored entirely: neither the static state nor the shortcut changes.
     * Zero clears the level and 8 or more marks it urgent. Each accepted value is broadcast with
     * the feature id in _id and the level in _value.
     */
    public static void updateShortcut(Context context, int value) {
        if (value == 0 || value >= 8) { //value为0或不低于8时才更新shortcut
            problemLevel = value; //成员变量，显示耗电问题等级
            urgent = value >= 8; //是否紧急
            Intent intent = new Intent("com.telbenex.launcher.external.action.UPDATE_SHORTCUT");
            intent.putExtra("_id", ExternalFeature.FeatureId.BATTERY_DOCTOR.getId());
            intent.putExtra("_value", value);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Runs when the circle animation ends. The alpha check makes it act only on the first show, so
     * a later resume does not repeat the fade or the shortcut broadcast. The button is enabled
     * only after its fade completes.
     */
    private void showButton() {
        if (optButton.getAlpha() == 0f) {
            fadeView(conditionText, 1f, 300, null);
            fadeView(optButton, 1f, 300, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    optButton.setEnabled(true);
                }
            });
            updateShortcut(this, problemLevel);
        }
    }

    /**
     * 窗口获得焦点时刷新剩余时间
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            updateTime();
        }
    }

    /**
     * Animates the circle to the current charge over 1.5 s after 850 ms, the same timing
     * animateColor uses, so the ring and the colors move together; the end listener reveals the
     * button.
     */
    private void refreshCircle() {
        int currentLevel = BatteryStatus.getLevel();

        long duration = 1500L;
        circleView.setCurrentLevel(currentLevel, true, (int) duration, 850,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showButton();
                    }
                });

        updateTemperature();
        animateColor(currentLevel);
    }

    private void updateTime() {
        // The available time is in minutes; e.g. 135 gives hour 2 and minOnly 15, while 45 gives
        // hour 0, so the hour views are hidden and only 45 is shown.
        int min = (int) AvailableTimeUtil.getAvailableTime(LauncherApplication.getInstance(), BatteryStatus.getLevel(), true);
        int minOnly = min % 60;
        int hour = min / 60;
        if (hour == 0) {
            minText.setText("" + minOnly);
            hourText.setVisibility(View.GONE);
            hourUnitText.setVisibility(View.GONE);
        } else {
            minText.setText("" + minOnly);
            hourText.setText("" + hour);
            hourText.setVisibility(View.VISIBLE);
            hourUnitText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // optimize runs first and reads the static problemLevel through resetSaving; the time is
        // stored afterwards, so refreshState treats the next five minutes as already optimized.
        if (id == R.id.kbd_saving_opt_btn) {
            optimize();
            OptimizePrefs.getInstance().updateLastOptimizeTime();
        } else if (id == R.id.kbd_saving_temperature_lyt) {
            startActivity(new Intent(this, BatteryDetailActivity.class));
        } else if (id == R.id.kbd_saving_consumption_lyt) {
            startActivity(new Intent(this, BatteryRankActivity.class));
        }
    }

    public static void resetSaving(Context context) {
        finishOptimize(context, null);
    }

    /**
     * 记录一次优化：延长预计时间并清除耗电问题等级
     */
    public static void finishOptimize(Context context, AppStateMonitor.PowerSaveCallback callback) {
        AppStateMonitor.getInstance().scheduleAppStateCheckAlarm(context, callback);
        // Minutes are computed from problemLevel before it is zeroed below; in the other order
        // calculateSavingMinutes(0) would always add 0 minutes.
        int saveMinutes = calculateSavingMinutes(problemLevel);
        com.telbenex.launcher.externals.battery.estimate.BatteryPrefs.getInstance(context).addExtendTime(saveMinutes);
        BatteryAlarmReceiver.lastCheck = System.currentTimeMillis();
        problemLevel = 0;
        // Broadcasts 0 so the shortcut stops showing a level.
        updateShortcut(context, problemLevel);
    }

    /**
     * Saves first, then runs two chains in parallel. The circle fades out, plays its optimize
     * animation and then playResultAnimation. The button is disabled as its fade starts and
     * collapsed when it ends, while the status text fades back in with the optimizing message.
     */
    private void optimize() {
        resetSaving(this);
        fadeView(conditionText, 0f, 0, null);
        fadeView(circleView, 0f, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                circleView.playOptimizeAnimation(1200, 200, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        playResultAnimation();
                    }
                });
            }
        });
        fadeView(optButton, 0f, 0, new AnimatorListenerAdapter() {
            // A view's ViewPropertyAnimator keeps its listener across animate() calls, and
            // fadeView never clears it when given null, so this flag keeps the end handler to one
            // run.
            boolean done = false;

            @Override
            public void onAnimationStart(Animator animation) {
                optButton.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!done) {
                    done = true;
                    showOptimizing();
                    fadeView(conditionText, 1f, 0, null);
                }
            }
        });
    }

    /**
     * Piecewise-linear in the problem level: 15 minutes per level up to 2, 12 up to 8, 9 up to 20
     * and 7 up to 30, capped at 280 above 30, then scaled by a charge factor. Example: level 5
     * gives 30 + 3*12 = 66 minutes, and at 50 percent charge the factor is about 0.714, so 47 is
     * returned.
     */
    public static int calculateSavingMinutes(final int level) {
        //耗电问题等级对应的预计节省分钟数
        int minutes = 0;
        //耗电问题等级为1-2，每等级预计节省15分钟
        if (level <= 2) {
            minutes = level * 15;
        } else if (level >= 3 && level <= 8) {
            //耗电问题等级为3-8, 每等级预计节省12分钟
            minutes = 2 * 15 + (level - 2) * 12;
        } else if (level >= 9 && level <= 20) {
            //耗电问题等级为9-20,每等级预计节省9分钟
            minutes = 2 * 15 + 6 * 12 + (level - 8) * 9;
        } else if (level >= 21 && level <= 30) {
            //耗电问题等级为21-30，每等级预计节省7分钟
            minutes = 2 * 15 + 6 * 12 + 12 * 9 + (level - 20) * 7;
        } else if (level > 30) {
            //最多节省280分钟
            minutes = 2 * 15 + 6 * 12 + 12 * 9 + 10 * 7;
        }
        //根据当前电量对结果做修正
        final int level1 = 5;
        final int level2 = 30;
        final int level3 = 100;
        final float k1 = 0.1f;
        final float k2 = 0.42857143f;
        final float k3 = 0.5714286f;
        int currentLevel = BatteryStatus.getLevel();
        float factor = 1;
        // At or below 5 percent charge the saving is cut to a tenth; e.g. 66 minutes become 6.
        if (currentLevel <= level1) {
            factor = k1;
        } else if (currentLevel > level1 && currentLevel <= level2) {
            // Linear from 0.12 at 6 percent to 0.6 at 30 percent; e.g. 20 percent gives 0.4.
            factor = (currentLevel * 2.0f / 100);
        } else if (currentLevel > level2 && currentLevel <= level3) {
            // Rises from about 0.606 at 31 percent to 1.0 at 100; a charge above 100 leaves the
            // factor at 1.
            factor = (k2 + (currentLevel / 100.0f) * k3);
        }
        // The cast truncates toward zero, so fractional minutes are dropped.
        return (int) (minutes * factor);
    }

    /**
     * Turns the button into a link handled by IntentHelper and clears the problem level,
     * broadcasting 0; refreshState reinstates this activity as the listener when a problem appears
     * again.
     */
    private void showMoreButton() {
        optButton.setText(R.string.kbd_saving_btn_more);
        optButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.launch(BatteryContext.getContext(), "10000142", "1");
            }
        });
        problemLevel = 0;
        updateShortcut(this, problemLevel);
    }

    private void showOptimizing() {
        // Collapses the button to zero height so the status text takes its place; expandButton
        // later animates the height back.
        optButton.getLayoutParams().height = 0;
        optButton.requestLayout();
        conditionText.setText(R.string.kbd_saving_optimizing);
        conditionText.setCompoundDrawables(null, null, null, null);
    }

    /**
     * 展开按钮
     */
    private void expandButton() {
        // Grows the button from 0 to its dimension height over 600 ms by rewriting the layout
        // height each frame, then fades it in and enables it; the flag keeps the fade from
        // starting twice.
        ValueAnimator va = ValueAnimator.ofFloat(0f, getResources().getDimensionPixelSize(
                R.dimen.kbd_saving_opt_btn_height));
        va.setDuration(600);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                optButton.getLayoutParams().height = (int) value;
                optButton.requestLayout();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            boolean done = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!done) {
                    done = true;
                    ViewPropertyAnimator animator = optButton.animate();
                    animator.alpha(1f);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            optButton.setEnabled(true);
                        }
                    });
                    animator.start();
                }
            }
        });
        va.start();

        // Height 0 with weight 1 lets the status text fill the space the restored button leaves in
        // its LinearLayout; the cast assumes that parent type.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) conditionText.getLayoutParams();
        layoutParams.height = 0;
        layoutParams.weight = 1.0f;
        conditionText.requestLayout();
    }

    /**
     * 优化完成后的动画：缩小并翻转电量圆圈，显示打钩的布局，再翻转回电量圆圈并展开按钮
     */
    private void playResultAnimation() {
        fadeView(conditionText, 0f, 0, null);
        scaleView(mainCircleLayout, true, 1.0f, getCircleScale());
        // Step 1: shrink the circle to check-circle size while turning the page 90 degrees to
        // edge-on, so the swap below happens while neither face is visible.
        rotateView(mainLayout, true, true, 90, 0, new AnimatorListenerAdapter() {
            boolean done = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!done) {
                    done = true;
                    mainCircleLayout.setVisibility(View.GONE);
                    checkCircleLayout.setVisibility(View.VISIBLE);
                    // The check layout is pre-turned 180 degrees so that once the parent reaches
                    // 180 the two rotations add up to 360 and it reads unmirrored.
                    checkCircleLayout.setRotationY(180.0f);
                    fadeView(conditionText, 1f, 0, null);
                    // Step 2: with the page edge-on, the circle is hidden and the check shown, and
                    // the page turns on from 90 to 180.
                    rotateView(mainLayout, true, false, 90, 0, new AnimatorListenerAdapter() {
                        boolean done = false;

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!done) {
                                done = true;
                                circleView.reset();
                                showGoodResult();
                                updateTime();
                                // Step 3, after 200 ms: turn another 180 degrees to 360; the
                                // update listener swaps back to the circle as the view passes
                                // edge-on at 270.
                                rotateView(mainLayout, true, true, 180, 200,
                                        new AnimatorListenerAdapter() {
                                            boolean done = false;

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                if (!done) {
                                                    done = true;
                                                    scaleView(mainCircleLayout, false,
                                                            getCircleScale(), 1.0f);
                                                    expandButton();
                                                    showMoreButton();
                                                    showCheckCircle();
                                                    // 360 and 0 look the same; resetting to 0 lets later
                                                    // relative turns in rotateView start from 0 again.
                                                    mainCircleLayout.setRotationY(0.0f);
                                                    mainLayout.setRotationY(0.0f);
                                                }
                                            }
                                        }, new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float val = (float) animation.getAnimatedValue();
                                        final float delta = 10.0f;
                                        // A window is used because animated values advance in
                                        // frame-sized steps and rarely hit 270 exactly. Repeated
                                        // calls only reapply the same visibility, and the end
                                        // handler calls showCheckCircle again in case no frame
                                        // fell inside the window.
                                        if (Math.abs(val - 270) <= delta) {
                                            showCheckCircle();
                                        }
                                    }
                                });
                            }
                        }
                    }, null);
                }
            }
        }, null);
    }

    /**
     * 隐藏打钩的布局，重新显示电量圆圈的布局
     */
    private void showCheckCircle() {
        checkCircleLayout.setVisibility(View.GONE);
        mainCircleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 改变布局的大小
     *
     * @param view        要缩放的view
     * @param collapse    是否要缩小view
     * @param fromScale   起始缩放比例
     * @param toScale     目标缩放比例
     */
    private void scaleView(final View view, final boolean collapse, float fromScale,
            float toScale) {
        // The start scale is set directly so the animation does not continue from whatever scale
        // the view was left at.
        view.setScaleX(fromScale);
        view.setScaleY(fromScale);
        ViewPropertyAnimator animator = view.animate();
        animator.scaleX(toScale);
        animator.scaleY(toScale);
        animator.setDuration(300L);
        // Collapsing accelerates into the shrink; expanding decelerates out of it.
        if (collapse) {
            animator.setInterpolator(new AccelerateInterpolator());
        } else {
            animator.setInterpolator(new DecelerateInterpolator());
        }
        animator.start();
    }

    private float getCircleScale() {
        // Half the check circle width is its radius in pixels, and dividing by the circle's radius
        // gives the scale that makes the two match; e.g. a 120 px check circle and a 150 px radius
        // give 0.4.
        return getResources().getDimensionPixelSize(R.dimen.kbd_saving_check_circle_width) / 2.0f * 1.0f / circleView.getRadius();
    }

    private void showGoodResult() {
        conditionText.setText(R.string.kbd_saving_result_good);
        conditionText.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.kbd_ic_check_small), null, null, null);
    }

    /**
     * With rotateY true the turn is relative, from the current rotationY to the current value plus
     * toDegrees, so two calls of 90 reach 180. With false the view turns to the absolute angle
     * toDegrees. Either way only rotationY is animated, over 300 ms after startDelay.
     */
    private void rotateView(final View view, final boolean rotateY, final boolean collapse, int
            toDegrees, int startDelay, Animator.AnimatorListener animatorListener,
            ValueAnimator.AnimatorUpdateListener listener) {
        ObjectAnimator animator;
        if (rotateY) {
            float delta = toDegrees + view.getRotationY(); //在现有的基础上旋转toDegrees度
            animator = ObjectAnimator.ofFloat(view, "rotationY", view.getRotationY(), delta);
        } else {
            animator = ObjectAnimator.ofFloat(view, "rotationY", toDegrees);
        }
        if (collapse) {
            animator.setInterpolator(new AccelerateInterpolator());
        } else {
            animator.setInterpolator(new DecelerateInterpolator());
        }
        animator.setDuration(300L);
        animator.setStartDelay(startDelay);
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        if (listener != null) {
            animator.addUpdateListener(listener);
        }
        animator.start();
    }

    /**
     * 相应的布局透明度动画
     */
    public static void fadeView(View view, float alpha, int delay, Animator.AnimatorListener listener) {
        // A listener passed here stays on the view's ViewPropertyAnimator for later animate()
        // calls, because null is never set to clear it; the done flags in callers' listeners limit
        // their end handlers to one run.
        ViewPropertyAnimator animator = view.animate();
        animator.alpha(alpha);
        animator.setStartDelay(delay);
        animator.setDuration(300L);
        if (listener != null) {
            animator.setListener(listener);
        }
        animator.start();
    }

    private void reportStay() {
        // The stay is in whole seconds, e.g. 2500 ms becomes 2. source is 2 when the level is
        // urgent (8 or more) and 1 otherwise.
        long stay = (resumeTime == 0 ? 0 : (System.currentTimeMillis() - resumeTime) / 1000);

        UserBehaviorIpcManager.getInstance().report(false,
                "launcher_battery_desk",
                "source", urgent ? "2" : "1",
                "power", String.valueOf(BatteryStatus.getLevel()),
                "stay", String.valueOf(stay),
                "launcher", BatteryUtils.getLauncherStatus());
    }
}
