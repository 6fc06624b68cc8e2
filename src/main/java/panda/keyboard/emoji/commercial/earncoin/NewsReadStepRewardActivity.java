/*
 * Shows a news-reading reward ladder from a RewardModel passed in the launching intent under
 * "reward_data", and finishes with a network-error toast if that model or its data is missing. The
 * ladder steps go to a RewardListAdapter, and a Chronometer counts down the model's countDown
 * seconds. When the countdown reaches zero, or a "panda.com.ladder.task.complete" broadcast
 * arrives, loadReward fetches a fresh model, refreshes the list and restarts the countdown.
 * Tapping a claimable step calls receiveLadderReward; on success the list is hidden and the coins
 * panel scales in, then the coin, glow and text animations play. Dismissing the panel fades it
 * out, shows the list again and marks the claimed step as received.
 */
package panda.keyboard.emoji.commercial.earncoin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import panda.keybaord.emoji.commercial.R;
import panda.keyboard.emoji.commercial.CommercialManager;
import panda.keyboard.emoji.commercial.RewardsBaseActivity;
import panda.keyboard.emoji.commercial.StatConstants;
import panda.keyboard.emoji.commercial.api.ApiResponse;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnManagerClient;
import panda.keyboard.emoji.commercial.earncoin.model.RewardModel;
import panda.keyboard.emoji.commercial.earncoin.widget.VerticalListLinearLayout;
import panda.keyboard.emoji.commercial.utils.AmountFormatter;
import panda.keyboard.emoji.commercial.utils.ViewStyleUtils;

public class NewsReadStepRewardActivity extends RewardsBaseActivity implements View.OnClickListener, Runnable, RewardListAdapter.OnRewardClickListener {

    /**
     * Holds the ladder list; it is hidden while the coins panel is shown and made visible again
     * when the panel fades out or a claim fails.
     */
    View rewardListContainer;

    View closeButton;

    VerticalListLinearLayout rewardListView;

    /**
     * Its base is used as a count of seconds to run, not as an elapsedRealtime timestamp, so the
     * tick listener does its own arithmetic.
     */
    Chronometer countDownTimer;

    TextView receiveButton;

    View coinsContainer;

    LottieAnimationView coinAnimationView;

    ImageView coinGlowView;

    /**
     * Besides showing the claimed amount, its tag carries the ladder being claimed from
     * onRewardClick to markLadderClaimed.
     */
    TextView congratsText;

    TextView earnEqUsdText;

    ImageView bonusCoinsBg;

    RewardListAdapter rewardAdapter;

    LadderCompleteReceiver ladderReceiver;

    /**
     * Seconds counted since the countdown last (re)started, plus one for the first tick. It is
     * reset to 0 whenever a new base is applied.
     */
    AtomicLong elapsedCounter = new AtomicLong(0);

    /**
     * The elapsedRealtime at which the current countdown base was applied; the tick listener
     * measures elapsed seconds from it.
     */
    long countDownStartTime;

    /**
     * The glow set that is running now, kept so a new glow or onDestroy can cancel it.
     */
    AnimatorSet glowAnimator;

    /**
     * Devices below API 16 show a static image instead of the Lottie animation.
     */
    AtomicBoolean isLegacyDevice = new AtomicBoolean(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_read_step_reward);

        RewardModel model = null;

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();

            if (extras.containsKey("reward_data")) {
                model = (RewardModel) extras.getParcelable("reward_data");
            }
        }

        // Without this data there is nothing to show, and every view field stays null; onDestroy's
        // null checks rely on that.
        if (model != null && model.data != null) {

            CommercialManager.getInstance().reportEvent(false, StatConstants.NEWS_REWARD_SHOW, "action", "1");

            rewardListContainer = getViewFinder().findView(R.id.news_reward_list_container);

            closeButton = getViewFinder().findView(R.id.image_close);
            closeButton.setOnClickListener(this);

            rewardListView = (VerticalListLinearLayout) getViewFinder().findView(R.id.news_reward_list);

            countDownTimer = (Chronometer) getViewFinder().findView(R.id.news_reward_count_down);

            Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/Montserrat-Regular.otf");

            countDownTimer.setTypeface(tf);

            if (model.data != null) {
                countDownTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer chronometer) {

                        // The listener works out the elapsed seconds from the real clock and
                        // writes its own text over the Chronometer's default display.
                        elapsedCounter.set((SystemClock.elapsedRealtime() - countDownStartTime + 500) / 1000 + 1);

                        // Remaining seconds, clamped at 0. Example: base 3700 and 2.4 s after
                        // start gives elapsed (2400 + 500) / 1000 + 1 = 3, so remaining is 3697,
                        // which splits into 1 h, 1 min, 37 s and shows "01:01:37".
                        long remainingCount = Math.max(0, chronometer.getBase() - elapsedCounter.get());

                        int hours = (int) (remainingCount / 3600);

                        remainingCount = remainingCount - hours * 3600;

                        int minutes = (int) remainingCount / 60;

                        int seconds = (int) (remainingCount - minutes * 60);

                        // Values below 10 get one leading zero; hours of 100 or more simply print
                        // all their digits.
                        String hourText = hours < 10 ? "0" + hours : hours + "";

                        String minutesText = minutes < 10 ? "0" + minutes : minutes + "";

                        String secondsText = seconds < 10 ? "0" + seconds : seconds + "";

                        countDownTimer.setText(hourText + ":" + minutesText + ":" + secondsText);

                        // Reaching 00:00:00 stops the ticks so loadReward runs once per countdown;
                        // loadReward restarts the timer only if the server returns a positive
                        // countDown.
                        if (hours == 0 && minutes == 0 && seconds == 0) {

                            chronometer.stop();

                            loadReward();

                        }
                    }
                });

                // Taken after the listener is set and before start, so the first tick measures
                // from this moment.
                countDownStartTime = SystemClock.elapsedRealtime();

                // A countDown of 0 or less leaves the timer stopped, showing its default text.
                if (model.data.countDown > 0) {
                    countDownTimer.setBase(model.data.countDown);

                    countDownTimer.start();
                }
            }

            // The activity receives row clicks through onRewardClick, and currentCount drives the
            // "current / target" progress text on rows that are not yet claimable.
            rewardAdapter = new RewardListAdapter(model.data.laddersInfo, this, model.data.currentCount);

            rewardListView.setAdapter(rewardAdapter);

            coinsContainer = getViewFinder().findView(R.id.image_coins_container);

            coinGlowView = (ImageView) getViewFinder().findView(R.id.iv_earn_coin_glow);

            coinAnimationView = (LottieAnimationView) getViewFinder().findView(R.id.earn_coin_animation_view);

            congratsText = (TextView) getViewFinder().findView(R.id.tv_congrate_earn_coin);

            earnEqUsdText = (TextView) getViewFinder().findView(R.id.tv_earn_coin_eq_usd);

            bonusCoinsBg = (ImageView) getViewFinder().findView(R.id.btn_bonus_coins_bg);

            bonusCoinsBg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bg_news_read_reward));

            earnEqUsdText.setText(R.string.news_reward_bonus_tip);

            receiveButton = (TextView) getViewFinder().findView(R.id.image_btn_receive);

            receiveButton.setTextColor(Color.BLACK);

            GradientDrawable drawable = ViewStyleUtils.createRoundRectDrawable(Color.parseColor("#54FFFC"), 0, 0, CommercialManager.getInstance().dpToPx(25.0F));

            CommercialManager.getInstance().setBackground(receiveButton, drawable);

            receiveButton.setOnClickListener(this);

            // Runs once, after layout and before the first frame: it removes itself, lifts the
            // coin and glow views above their places and requests layout. It then posts run() 50
            // ms later to dim the window. Returning false skips this frame so the moved views are
            // drawn in the next pass.
            rewardListContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    rewardListContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                    coinGlowView.setTranslationY(-CommercialManager.getInstance().dpToPx(55.0F));

                    coinGlowView.setScaleX(0.8f);
                    coinGlowView.setScaleY(0.8f);

                    // Legacy devices show a static drawable rather than the Lottie animation, so
                    // that view is shrunk to a fifth of its size.
                    if (isLegacyDevice.get()) {
                        coinAnimationView.setScaleX(0.2f);
                        coinAnimationView.setScaleY(0.2f);
                    }
                    coinAnimationView.setTranslationY(-CommercialManager.getInstance().dpToPx(50.0F));

                    coinAnimationView.requestLayout();

                    coinGlowView.requestLayout();

                    rewardListContainer.postDelayed(NewsReadStepRewardActivity.this, 50);

                    return false;
                }
            });

            // Registered once per activity and unregistered in onDestroy; a completed ladder task
            // then triggers loadReward.
            if (ladderReceiver == null) {
                ladderReceiver = new LadderCompleteReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("panda.com.ladder.task.complete");
                registerReceiver(ladderReceiver, filter);
            }

        } else {

            Toast.makeText(this, R.string.network_error_wait_retry, Toast.LENGTH_SHORT).show();

            finish();
        }
    }

    /**
     * Posted from the pre-draw listener; it gives the window a semi-transparent black background
     * behind the content.
     */
    @Override
    public void run() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#70000000")));
    }

    /**
     * Reward data from server.
     * Fired by local ladder complete event or count time end.
     */
    private void loadReward() {

        // On ret == 1 the list takes the new ladders and count. If data is present the timer is
        // stopped and the elapsed counter and start time are reset before a new base is set, so
        // the tick arithmetic starts again from zero. On error only a toast is shown, and the
        // timer keeps whatever state it had.
        loadRewardModel(4, new io.reactivex.functions.Consumer<RewardModel>() {
            @Override
            public void accept(RewardModel rewardModel) {

                if (rewardModel.ret == 1) {

                    if (rewardAdapter != null) {
                        rewardAdapter.updateData(rewardModel);
                    }

                    if (rewardModel.data != null) {

                        if (countDownTimer != null) {
                            countDownTimer.stop();
                        }

                        elapsedCounter.set(0);

                        countDownStartTime = SystemClock.elapsedRealtime();

                        if (rewardModel.data.countDown > 0) {
                            countDownTimer.setBase(rewardModel.data.countDown);

                            countDownTimer.start();
                        }
                    }
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable ex) {

                Toast.makeText(NewsReadStepRewardActivity.this, R.string.network_error_wait_retry, Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.image_close) {
            finish();
        } else if (v.getId() == R.id.image_btn_receive) {

            // The refresh runs with a null callback, so its result is ignored here; the panel then
            // fades out and the step is marked received.
            EarnManagerClient.getInstance().refresh((EarnManagerClient.ICallBackAdapter) null);

            hideCoinsContainer();

            markLadderClaimed();
        }
    }

    /**
     * Uses the ladder left as congratsText's tag by a successful claim and flips it from
     * receivable to received, so the adapter redraws that row with the completed icon. The tag is
     * never cleared, so later calls reapply the same flags to the same step.
     */
    private void markLadderClaimed() {

        if (congratsText != null && congratsText.getTag() instanceof RewardModel.DataModel.LaddersInfoModel) {

            RewardModel.DataModel.LaddersInfoModel reward = (RewardModel.DataModel.LaddersInfoModel) congratsText.getTag();

            reward.receivable = false;

            reward.received = true;

            if (rewardAdapter != null) {
                rewardAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Any alpha above 0 counts as the coins panel being shown, so back first dismisses it and
        // marks the step claimed; only a second press leaves the activity.
        if (coinsContainer != null && coinsContainer.getAlpha() > 0) {
            hideCoinsContainer();
            markLadderClaimed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fades the panel from 1 to 0 over 200 ms, starting at full alpha whatever its current value;
     * the list is made visible only when the fade ends.
     */
    private void hideCoinsContainer() {

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);

        valueAnimator.setInterpolator(new DecelerateInterpolator());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                Float value = (Float) animation.getAnimatedValue();

                coinsContainer.setAlpha(value);
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (rewardListContainer != null) {
                    rewardListContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        valueAnimator.setDuration(200);

        valueAnimator.start();

    }

    /**
     * Scales the panel up from nothing and fades it in over 200 ms; once it has finished it
     * reports the coins-shown event and starts the coin animation.
     */
    private void showCoinsContainer() {

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);

        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);

        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);

        ObjectAnimator scaleXAnim = ObjectAnimator.ofPropertyValuesHolder(coinsContainer, scaleX, scaleY, alpha);

        scaleXAnim.setDuration(200);

        scaleXAnim.setInterpolator(new AccelerateInterpolator());

        scaleXAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                CommercialManager.getInstance().reportEvent(false, StatConstants.NEWS_REWARD_COINS_SHOW, "action", "1");

                playCoinAnimation();
            }
        });
        scaleXAnim.start();
    }

    /**
     * The coin picture and glow start first, then the amount and tip texts slide up 150 px and
     * fade in together over 500 ms.
     */
    private void playCoinAnimation() {

        if (isLegacyDevice.get()) {

            //For lower version
            coinAnimationView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.earn_coin_news_detail_entry));

            // With no Lottie clip to time against, the glow uses a fixed 1000 ms, so it fades in
            // over 200 ms before it spins.
            startGlowAnimation(1000, coinGlowView);

        } else {

            coinAnimationView.setAnimation("data.json");
            coinAnimationView.setImageAssetsFolder("images/");

            // Listeners are cleared before one is added, so claiming again does not stack glow
            // starts on the same view.
            coinAnimationView.removeAllAnimatorListeners();

            coinAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    // Ties the glow's fade-in to the clip's length: a fifth of its duration.
                    startGlowAnimation(animation.getDuration(), coinGlowView);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });

            coinAnimationView.playAnimation();
        }

        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", 150, 0);
        PropertyValuesHolder earnEqTranslationY = PropertyValuesHolder.ofFloat("translationY", 150, 0);

        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder earnEqAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);

        ObjectAnimator congratsAnim = ObjectAnimator.ofPropertyValuesHolder(congratsText, alpha, translationY);

        ObjectAnimator earnCoinEqAnim = ObjectAnimator.ofPropertyValuesHolder(earnEqUsdText, earnEqAlpha, earnEqTranslationY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        // An elastic ease-out: 1 + 1.8 * 2^(-10t) * sin((t - s) * 2π / 0.5). It swings around 1
        // with shrinking size, so the texts overshoot and settle; at t = 0.5 it gives about 0.97.
        // The end checks pin exactly 0 and 1.
        animatorSet.setInterpolator(new Interpolator() {

            @Override
            public float getInterpolation(float input) {
                if (input == 0) {
                    return 0;
                }
                if (input == 1) {
                    return 1;
                }

                float p = 0.5f;
                float s = (float) (p / (2 * Math.PI) * Math.asin(0.5555556f));
                return (float) (1.8f * Math.pow(2, -10 * input) * Math.sin((input - s) * (2 * Math.PI) / p) + 1f + 0);
            }
        });

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // The texts are made visible only once the slide starts, so they do not appear
                // before it.
                if (earnEqUsdText.getVisibility() != View.VISIBLE) {
                    earnEqUsdText.setVisibility(View.VISIBLE);
                }

                if (congratsText.getVisibility() != View.VISIBLE) {
                    congratsText.setVisibility(View.VISIBLE);
                }
            }
        });

        animatorSet.playTogether(congratsAnim, earnCoinEqAnim);

        animatorSet.start();
    }

    /**
     * Fades the view in over duration / 5 (1000 ms gives 200 ms), then rotates it a full turn
     * every 3500 ms without end. Any earlier glow set is cancelled first, so only one set drives
     * the view.
     */
    private void startGlowAnimation(long duration, View view) {

        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);

        ObjectAnimator alphaAnim = ObjectAnimator.ofPropertyValuesHolder(view, alpha);

        alphaAnim.setDuration(duration / 5);

        alphaAnim.setInterpolator(new AccelerateInterpolator());

        PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", 0, 360);

        ObjectAnimator rotationAnim = ObjectAnimator.ofPropertyValuesHolder(view, rotation);

        rotationAnim.setDuration(3500);

        rotationAnim.setInterpolator(new LinearInterpolator());

        rotationAnim.setRepeatCount(ObjectAnimator.INFINITE);

        if (glowAnimator != null) {
            glowAnimator.cancel();
        }

        AnimatorSet set = new AnimatorSet();

        set.playSequentially();

        set.play(rotationAnim).after(alphaAnim);

        set.setTarget(view);

        glowAnimator = set;

        set.start();
    }

    @Override
    public void onRewardClick(final RewardModel.DataModel.LaddersInfoModel ladder) {

        // The task value is the ladder's 1-based position in the adapter, or "-1" when there is no
        // adapter.
        CommercialManager.getInstance().reportEvent(false, StatConstants.NEWS_REWARD_LADDER_CLICK, "task", rewardAdapter != null ? String.valueOf(rewardAdapter.getLadderPosition(ladder)) : "-1", "coins", String.valueOf(ladder.coins));

        // Sends the ladder's targetTimes as the step to claim. With resultCode 1 the amount is
        // shown, the ladder is tagged for markLadderClaimed, and the list is swapped for the coins
        // panel. Any other code keeps the list and toasts the server's message. A null response
        // changes nothing.
        receiveLadderReward(4, ladder.targetTimes, new io.reactivex.functions.Consumer<ApiResponse<String>>() {

            @Override
            public void accept(ApiResponse<String> mReward) {

                if (mReward != null) {

                    if (mReward.resultCode == 1) {

                        congratsText.setText(AmountFormatter.format(ladder.coins));

                        congratsText.setTag(ladder);

                        rewardListContainer.setVisibility(View.INVISIBLE);

                        showCoinsContainer();

                    } else {

                        rewardListContainer.setVisibility(View.VISIBLE);

                        Toast.makeText(NewsReadStepRewardActivity.this, mReward.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable mRewardError) {

                rewardListContainer.setVisibility(View.VISIBLE);

                Toast.makeText(NewsReadStepRewardActivity.this, R.string.ad_earned_cash_failed, Toast.LENGTH_SHORT).show();
            }
        }, true);

    }

    @Override
    protected void onDestroy() {

        // Animations, the Lottie clip and the infinite glow rotation are stopped here, and the
        // pending window-dim callback is removed, so none of them run against a destroyed
        // activity.
        if (congratsText != null && congratsText.getAnimation() != null) {
            congratsText.clearAnimation();
        }

        if (earnEqUsdText != null && earnEqUsdText.getAnimation() != null) {
            earnEqUsdText.clearAnimation();
        }

        if (coinAnimationView != null && coinAnimationView.isAnimating()) {
            coinAnimationView.cancelAnimation();
            coinAnimationView.removeAllUpdateListeners();
            coinAnimationView.removeAllAnimatorListeners();
        }

        if (coinGlowView != null && coinGlowView.getAnimation() != null) {
            coinGlowView.clearAnimation();
        }

        if (glowAnimator != null) {
            glowAnimator.cancel();
        }

        if (rewardListContainer != null) {
            rewardListContainer.removeCallbacks(this);
        }

        if (countDownTimer != null) {
            countDownTimer.stop();
        }

        // Pairs with the single registration in onCreate. The receiver is null when the activity
        // finished early for missing data.
        if (ladderReceiver != null) {
            unregisterReceiver(ladderReceiver);
        }

        super.onDestroy();
    }

    /**
     * Answers only the ladder-complete action and refreshes the reward data through loadReward.
     */
    private class LadderCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("panda.com.ladder.task.complete".equals(intent.getAction())) {
                loadReward();
            }
        }
    }
}
