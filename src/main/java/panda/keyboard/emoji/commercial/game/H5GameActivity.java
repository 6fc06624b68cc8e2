/*
 * Hosts an HTML5 game in the inherited web view and turns the score the page reports into a coin
 * reward. The page calls the JavaScript bridge. onGameEnd stores the score in pendingScore, and
 * either a half-second delayed check (when the window has focus) or the next onResume passes it to
 * requestReward. requestReward encrypts the parameters, posts them to the task server and builds a
 * popup from the reply. While that popup shows, a dim mask covers the game below its arrow,
 * activity touches are swallowed and back closes it. The bridge can also show an interstitial or a
 * rewarded video, whose callbacks only report statistics and reload the video.
 */
package panda.keyboard.emoji.commercial.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.JsonObject;
import com.telbenex.common.http.HttpClient2;
import com.telbenex.common.http.annotation.ExtraConfig;

import io.reactivex.Flowable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import junit.framework.Assert;

import panda.keybaord.emoji.commercial.R;
import panda.keyboard.emoji.commercial.CommercialManager;
import panda.keyboard.emoji.commercial.StatConstants;
import panda.keyboard.emoji.commercial.earncoin.AdEarnCoinMainActivity;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnManagerClient;
import panda.keyboard.emoji.commercial.earncoin.crypto.AesEncryptor;
import panda.keyboard.emoji.commercial.earncoin.widget.CommonLoadingDialog;
import panda.keyboard.emoji.commercial.earncoin.widget.DollarTextView;
import panda.keyboard.emoji.commercial.earncoin.widget.KWebView;
import panda.keyboard.emoji.commercial.juhe.JuheAdManager;
import panda.keyboard.emoji.commercial.utils.AmountFormatter;
import panda.keyboard.emoji.commercial.utils.ViewStyleUtils;

/**
 * 游戏主界面
 */
public class H5GameActivity extends BaseH5GameActivity implements RewardedVideoAdListener, KWebView.WebViewUiCallback {

    /**
     * Created on the first showLoadingDialog and reused afterwards; hideLoading tolerates it still
     * being null.
     */
    private CommonLoadingDialog loadingDialog;
    /**
     * One popup is reused for every reward. Its dismiss listener, attached once at creation, is
     * what hides the mask again.
     */
    private PopupWindow popupWindow;

    /**
     * Loaded in onCreate, shown from the bridge and reloaded after each close. onDestroy destroys
     * and nulls it, which is why every user checks for null.
     */
    private RewardedVideoAd rewardedVideoAd;

    /**
     * Reward endpoint. The field map is marked encoded because encryptParams already URL-encodes
     * its single "data" value, so Retrofit must not encode it a second time.
     */
    interface TaskApi {
        @ExtraConfig(maxConnectTimeOut = 3000L)
        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/tasks/doTask")
        Flowable<JsonObject> doTask(@retrofit2.http.FieldMap(encoded = true) Map<String, String> params);
    }

    /**
     * Builds the dim overlay, starting invisible, and also stores it in maskView so
     * showRewardPopup can later give it a top margin and reveal it. The colour gets 0.6 alpha
     * through withAlpha.
     */
    @Override
    protected View createMaskView() {
        maskView = new View(this);
        maskView.setVisibility(View.INVISIBLE);
        CommercialManager.getInstance()
                .setBackground(maskView, new ColorDrawable(ViewStyleUtils.withAlpha(Color.parseColor("#0D0521"), 0.6f)));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Bottom gravity keeps the overlay anchored to the lower edge when showRewardPopup later
        // pushes its top down with a margin.
        lp.gravity = Gravity.BOTTOM;
        maskView.setLayoutParams(lp);
        return maskView;
    }

    /**
     * Task id from the "tid" extra, sent as "tid" with each reward request.
     */
    private AtomicInteger taskId = new AtomicInteger(0);
    private View maskView = null;
    /**
     * Capped score of the latest request. It is kept so the ladder statistics event, fired after
     * the reply arrives, can report it.
     */
    private AtomicInteger gameScore = new AtomicInteger(0);
    /**
     * Score handed over from the JavaScript bridge and consumed later; zero means nothing is
     * waiting. Whoever reads a positive value resets it to zero before requesting.
     */
    private AtomicInteger pendingScore = new AtomicInteger(0);
    /**
     * Created lazily on the first request and disposed in onDestroy, which stops replies from
     * reaching callbacks of a destroyed activity.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    /**
     * -1 means launched through start(); any other value makes finish open the earn-coin main
     * screen.
     */
    private int fromSource = -1;

    /**
     * Launches without a source, so no NEW_TASK flag is added and finish returns nowhere special.
     */
    public static void start(Context ctx, int tid, String url) {
        startFrom(ctx, tid, url, -1);
    }

    /**
     * Returns silently when there is no network. A from other than -1 adds NEW_TASK, which Android
     * requires when starting an activity from a non-activity context.
     */
    public static void startFrom(Context ctx, int tid, String url, int from) {
        if (!CommercialManager.getInstance().isNetworkAvailable()) {
            return;
        }

        // The null check on ctx runs only in debug builds.
        if (CommercialManager.DEBUG) {
            Assert.assertNotNull(ctx);
        }

        Intent intent = new Intent();

        intent.putExtra("tid", tid);
        intent.putExtra("url", url);
        if (from != -1) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // from is stored even when it is -1, so readIntentExtras reads back the same value as its
        // default.
        intent.putExtra("from", from);
        intent.setClass(ctx, H5GameActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Caps the score, records it, builds the plain parameters, encrypts them and posts them. The
     * network call runs on the io scheduler and the reply is handled on the main thread, where the
     * popup and toasts are created. The loading dialog shows until a reply, an error or an
     * encryption failure arrives.
     */
    private void requestReward(int score) {
        showLoading();

        // Scores above 300 are clamped, e.g. 450 is sent as 300 while 120 is sent unchanged.
        if (score >= 300) {
            score = 300;
        }
        gameScore.set(score);

        TaskApi apiService = HttpClient2.getInstance().createService(CommercialManager.getInstance().getTaskUrl(), TaskApi.class);

        Map<String, String> data = new HashMap<>();
        data.put("tid", String.valueOf(taskId.get()));

        String mcc = CommercialManager.getInstance().getMcc();
        // An empty or null MCC is sent as "0"; otherwise it is parsed as a short, so "460" becomes
        // "460".
        data.put("mcc", String.valueOf(TextUtils.isEmpty(mcc) ? 0 : Short.valueOf(mcc)));

        // Seconds since the epoch, zero-padded to ten digits, e.g. 123456789 is sent as
        // "0123456789".
        long timeStamp = System.currentTimeMillis() / 1000;
        data.put("timestamp", String.format(Locale.US, "%010d", timeStamp));
        data.put("game_score", String.valueOf(score));

        // aid is read before encryption and added after it, so it travels beside the encrypted
        // "data" field rather than inside it. Any failure here hides the loading dialog, shows a
        // toast and sends nothing.
        try {
            String aid = CommercialManager.getInstance().getAid();
            data = encryptParams(data);
            data.put("aid", aid);
        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
            Toast.makeText(H5GameActivity.this, R.string.ad_earned_cash_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        io.reactivex.disposables.Disposable disposable = apiService.doTask(data).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) {
                        hideLoading();
                        // A reply without "ret" only hides the dialog. ret 1 means success; any
                        // other value shows the server's msg text.
                        if (jsonObject != null && jsonObject.get("ret") != null) {
                            int ret = jsonObject.get("ret").getAsInt();
                            String msg = jsonObject.get("msg").getAsString();
                            JsonObject jsonData = jsonObject.getAsJsonObject("data");
                            if (ret == 1) {
                                int coins = jsonData.get("coins").getAsInt();

                                // Missing optional fields become 0. With coins 0 and either next
                                // value 0, buildPopupLayout returns null and no popup appears.
                                int scoreToNextReward = jsonData.get("score_to_next_reward") == null ? 0 : jsonData.get("score_to_next_reward").getAsInt();
                                int nextReward = jsonData.get("next_reward") == null ? 0 : jsonData.get("next_reward").getAsInt();
                                int rewardLadderScore = jsonData.get("reward_ladder_score") == null ? 0 : jsonData.get("reward_ladder_score").getAsInt();
                                showRewardPopup(coins, scoreToNextReward, nextReward, rewardLadderScore);
                            } else {
                                Toast.makeText(H5GameActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    // Any stream error ends here. This includes an exception thrown inside the
                    // success consumer, which RxJava routes to this consumer.
                    @Override
                    public void accept(Throwable throwable) {
                        hideLoading();
                        Toast.makeText(H5GameActivity.this, R.string.ad_earned_cash_failed, Toast.LENGTH_SHORT).show();
                    }
                });

        // Created lazily; every request's disposable joins it so onDestroy can cancel all of them
        // together.
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * Builds the content and does nothing if it is null. Otherwise the popup is shown at the
     * origin, measured, then moved so it is centred horizontally with its top at the root's
     * vertical middle. For example, a 1080x1920 root and an 800 px wide popup give x=140 and
     * y=960. Afterwards it reports the ladder statistic and reveals the mask below the arrow.
     */
    private void showRewardPopup(int coins, int nextNeedLevelScore, int nextGradientCoins, int rewardLadderScore) {
        FrameLayout v = buildPopupLayout(coins, nextNeedLevelScore, nextGradientCoins);
        if (v != null) {
            // Configured once: transparent background, touchable but not focusable, and outside
            // touches do not dismiss it.
            if (popupWindow == null) {
                popupWindow = new PopupWindow();
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(false);
                popupWindow.setFocusable(false);
                popupWindow.setSplitTouchEnabled(true);

                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (maskView != null && maskView.getVisibility() == View.VISIBLE) {
                            maskView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
            // Dismissing before swapping content fires onDismiss, which hides the mask; the mask
            // block below then shows it again.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow.setContentView(v);
            // Shown first at the origin so it exists; the update call below moves and sizes it
            // once the content has been measured.
            popupWindow.showAtLocation(rootLayout, Gravity.NO_GRAVITY, 0, 0);
            View popupView = popupWindow.getContentView();

            // (1 << 30) - 1 is the largest size a MeasureSpec can carry, so AT_MOST with it lets
            // the content take its natural size.
            popupView.measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
            int popupWidth = popupView.getMeasuredWidth();
            int pHeight = rootLayout.getHeight();
            int pWidth = rootLayout.getWidth();
            int x = (pWidth - popupWidth) / 2;
            int y = pHeight / 2;
            popupWindow.update(x, y, popupView.getMeasuredWidth(), popupView.getMeasuredHeight());
            CommercialManager.getInstance().reportEvent(false, StatConstants.LADDER_SCORE, "ladder_score",
                    String.valueOf(rewardLadderScore), "score", String.valueOf(gameScore.get()));

            // Runs only when the mask is hidden, and the mask itself only when buildPopupLayout
            // has set arrowView. The top margin starts the dim area just under the arrow. For
            // example, a 1920 px root and a 40 px arrow give a margin of 1000.
            if (maskView != null && maskView.getVisibility() != View.VISIBLE) {
                if (arrowView != null) {
                    if (maskView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) maskView.getLayoutParams();
                        lp.topMargin = pHeight / 2 + arrowView.getMeasuredHeight();
                        maskView.setLayoutParams(lp);
                    }
                    maskView.setVisibility(View.VISIBLE);
                }
                // Both branches give 10dp on every side plus the arrow height on top. Because
                // start equals end, the LTR/RTL choice yields the same padding.
                if (closeButton != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (closeButton.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                            closeButton.setPadding(CommercialManager.getInstance().dpToPx(10), arrowView.getMeasuredHeight() + CommercialManager.getInstance()
                                            .dpToPx(10),
                                    CommercialManager.getInstance().dpToPx(10),
                                    CommercialManager.getInstance().dpToPx(10));
                        } else {
                            closeButton.setPaddingRelative(CommercialManager.getInstance().dpToPx(10),
                                    arrowView.getMeasuredHeight() + CommercialManager.getInstance().dpToPx(10),
                                    CommercialManager.getInstance().dpToPx(10),
                                    CommercialManager.getInstance().dpToPx(10));
                        }
                    } else {
                        closeButton.setPadding(CommercialManager.getInstance().dpToPx(10), arrowView.getMeasuredHeight() + CommercialManager.getInstance().dpToPx(10),
                                CommercialManager.getInstance().dpToPx(10),
                                CommercialManager.getInstance().dpToPx(10));
                    }
                }
            }
        }
    }

    /**
     * Both views are reassigned by every buildPopupLayout, so they always point at the latest
     * popup content.
     */
    private View arrowView;
    private ImageView closeButton;

    /**
     * Returns null unless coins is non-zero or both next-level values are non-zero. Otherwise it
     * inflates the popup shell and adds up to two rows: a coin row when coins > 0, and a
     * next-level row when both next values are > 0. Negative coins with no next level pass the
     * first test but add no row.
     */
    private FrameLayout buildPopupLayout(int coins, int nextNeedLevelScore, int nextGradientCoins) {
        if (coins != 0 || (nextNeedLevelScore != 0 && nextGradientCoins != 0)) {

            FrameLayout frameLayout = new FrameLayout(this);
            View container = LayoutInflater.from(this).inflate(R.layout.layout_h5_game_pop, frameLayout, true);
            LinearLayout contentLayout = (LinearLayout) container.findViewById(R.id.pop_content);
            arrowView = container.findViewById(R.id.jian);

            View view_bottom = container.findViewById(R.id.bottom);

            GradientDrawable bottomBackground = ViewStyleUtils.createRoundRectDrawable(Color.parseColor("#313651"), 0, Color.TRANSPARENT, CommercialManager
                    .getInstance().dpToPx(8));
            CommercialManager.getInstance().setBackground(view_bottom, bottomBackground);

            closeButton = (ImageView) container.findViewById(R.id.image_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });

            // 10dp 为contentLayout leftMargin and rightMargin
            int contentMargin = CommercialManager.getInstance().dpToPx(10);

            // ImageSpan takes its size from the drawable bounds, so the coin icon is fixed at 16dp
            // square.
            final Drawable icon = ContextCompat.getDrawable(H5GameActivity.this, R.drawable.icon_coin);
            icon.setBounds(0, 0, CommercialManager.getInstance().dpToPx(16), CommercialManager.getInstance().dpToPx(16));

            boolean upperShowing = false;
            if (coins > 0) {
                // Coins were granted, so the client balance is asked to refresh.
                EarnManagerClient.getInstance().refresh(null);
                TextView moneyTV = new DollarTextView(this);
                moneyTV.setTextColor(Color.WHITE);
                moneyTV.setMaxWidth((int) (rootLayout.getWidth() * 0.8f));

                // The 5dp is converted to pixels, e.g. 15 at density 3. setTextSize then reads
                // that number as sp, so the text size scales with display density.
                moneyTV.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (moneyTV.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                        moneyTV.setPadding(CommercialManager.getInstance().dpToPx(10), 0, CommercialManager.getInstance().dpToPx(10), 0);
                    } else {
                        moneyTV.setPaddingRelative(CommercialManager.getInstance().dpToPx(10), 0, CommercialManager.getInstance().dpToPx(10), 0);
                    }
                } else {
                    moneyTV.setPadding(CommercialManager.getInstance().dpToPx(10), 0, CommercialManager.getInstance().dpToPx(10), 0);
                }

                moneyTV.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams coinLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, CommercialManager.getInstance
                        ().dpToPx(60));
                // Raw margins are set for every API level; relative start and end margins are
                // added on API 17 and up.
                coinLP.leftMargin = coinLP.rightMargin = contentMargin;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    coinLP.setMarginStart(contentMargin);
                    coinLP.setMarginEnd(contentMargin);
                }

                contentLayout.addView(moneyTV, coinLP);

                String coinStr = AmountFormatter.format(coins);
                String rmbStr = AmountFormatter.format(coins, false);
                String get_bonus_level_1 = getString(R.string.h5_game_get_bonus_one_step, coinStr, rmbStr);

                // Spans are placed by searching the formatted text. Everything up to and including
                // the first ':' is tinted. The first '[' through the first ']' becomes the coin
                // icon, and the first occurrence of rmbStr is tinted. With no ':', indexOf gives
                // -1, the prefix is empty and nothing is tinted there. The string must contain a
                // bracketed placeholder or substring throws.
                String subPopup = get_bonus_level_1.substring(0, get_bonus_level_1.indexOf(":") + 1);
                String iconPopup = get_bonus_level_1.substring(get_bonus_level_1.indexOf("["), get_bonus_level_1.indexOf("]") + 1);

                SpannableString spannable = new SpannableString(get_bonus_level_1);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#3ACACE")), 0, subPopup.length(), Spannable
                        .SPAN_INCLUSIVE_EXCLUSIVE);

                spannable.setSpan(createCenteredImageSpan(icon), get_bonus_level_1.indexOf(iconPopup), get_bonus_level_1.indexOf(iconPopup)
                        + iconPopup.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ECCF08")), get_bonus_level_1.indexOf(rmbStr), get_bonus_level_1.indexOf
                        (rmbStr)
                        + rmbStr.length
                        (), Spannable
                        .SPAN_INCLUSIVE_EXCLUSIVE);
                moneyTV.setText(spannable);

                GradientDrawable moneyBg = ViewStyleUtils.createRoundRectDrawable(Color.parseColor("#212640"), 0, Color.TRANSPARENT, CommercialManager
                        .getInstance().dpToPx(5));
                CommercialManager.getInstance().setBackground(moneyTV, moneyBg);

                upperShowing = true;
            }
            // The second row needs both the score still required and the coins of the next step to
            // be positive.
            if (nextNeedLevelScore > 0 && nextGradientCoins > 0) {
                TextView more_scores = new DollarTextView(this);
                more_scores.setMaxWidth((int) (rootLayout.getWidth() * 0.8f));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (more_scores.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                        more_scores.setPadding(CommercialManager.getInstance().dpToPx(10), 0, CommercialManager.getInstance().dpToPx(10), 0);
                    } else {
                        more_scores.setPaddingRelative(CommercialManager.getInstance().dpToPx(10), 0, CommercialManager.getInstance().dpToPx(10), 0);
                    }
                } else {
                    more_scores.setPadding(CommercialManager.getInstance().dpToPx(10), 0, CommercialManager.getInstance().dpToPx(10), 0);
                }

                more_scores.setTextColor(Color.WHITE);
                more_scores.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
                more_scores.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

                LinearLayout.LayoutParams moreScoreLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, CommercialManager
                        .getInstance().dpToPx(60));
                moreScoreLP.leftMargin = moreScoreLP.rightMargin = contentMargin;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    moreScoreLP.setMarginStart(contentMargin);
                    moreScoreLP.setMarginEnd(contentMargin);
                }

                Drawable tip_icon = ContextCompat.getDrawable(H5GameActivity.this, R.drawable.icon_h5_game_tip);
                tip_icon.setBounds(0, 0, CommercialManager.getInstance().dpToPx(13), CommercialManager.getInstance().dpToPx(13));

                String level_scores = AmountFormatter.format(nextNeedLevelScore);
                String gradientCoins = AmountFormatter.format(nextGradientCoins);

                String get_bonus_level_2 = null;

                // After a coin row the wording differs and the row gets a 5dp gap above it;
                // without one, the no-bonus wording is used.
                if (upperShowing) {
                    moreScoreLP.topMargin = CommercialManager.getInstance().dpToPx(5);
                    get_bonus_level_2 = getString(R.string.h5_game_more_scores_second, level_scores, gradientCoins);
                } else {
                    get_bonus_level_2 = getString(R.string.h5_game_no_get_bonus, level_scores, gradientCoins);
                }

                // Both templates must contain "[icon1]" and "[icon2]", seven characters each, or
                // substring throws. The tip icon span covers characters 0 to 7, so "[icon1]" is
                // expected at the start.
                String get_bonus_icon_1 = get_bonus_level_2.substring(get_bonus_level_2.indexOf("[icon1]"), get_bonus_level_2.indexOf("[icon1]") + 7);
                String get_bonus_icon_2 = get_bonus_level_2.substring(get_bonus_level_2.indexOf("[icon2]"), get_bonus_level_2.indexOf("[icon2]") + 7);

                SpannableString spannable = new SpannableString(get_bonus_level_2);
                spannable.setSpan(createCenteredImageSpan(tip_icon), 0, get_bonus_icon_1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#3ACACE")), get_bonus_level_2.indexOf(level_scores), get_bonus_level_2
                        .indexOf(level_scores) + level_scores.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(createCenteredImageSpan(icon), get_bonus_level_2.indexOf(get_bonus_icon_2), get_bonus_level_2.indexOf(get_bonus_icon_2) +
                        get_bonus_icon_2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                more_scores.setText(spannable);

                contentLayout.addView(more_scores, moreScoreLP);
            }
            return frameLayout;
        } else {
            return null;
        }
    }

    /**
     * Image span whose size and drawing centre the icon on the line. getSize returns the bounds'
     * right edge as the width. When asked for metrics, it sets ascent to -(drHeight/2 +
     * fontHeight/4) and descent to drHeight/2 - fontHeight/4. For example, a 48 px icon with 40 px
     * font height gives -34 and 14, a box always as tall as the icon.
     */
    private ImageSpan createCenteredImageSpan(Drawable drawable) {
        return new ImageSpan(drawable) {

            @Override
            public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                Drawable b = getDrawable();
                Rect rect = b.getBounds();
                if (fm != null) {
                    Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                    int fontHeight = fmPaint.bottom - fmPaint.top;
                    int drHeight = rect.bottom - rect.top;
                    int centerY = fontHeight / 4;

                    int top = drHeight / 2 - centerY;
                    int bottom = drHeight / 2 + centerY;

                    fm.ascent = -bottom;
                    fm.top = -bottom;
                    fm.bottom = top;
                    fm.descent = top;
                }
                return rect.right;
            }

            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                Drawable b = getDrawable();
                canvas.save();

                int transY = 0;
                // Centres the icon between the line's top and bottom, e.g. top 0, bottom 60 and a
                // 48 px icon give a shift of 6.
                transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;

                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();
            }
        };
    }

    /**
     * Copies every entry into a JSON object of string properties and AES-encrypts its text. The
     * result is URL-encoded as UTF-8 and returned in a new map holding only "data". Null or empty
     * input encrypts "{}". Property order follows the HashMap's iteration order.
     */
    private Map<String, String> encryptParams(Map<String, String> params) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException {
        JsonObject jsonObject = new JsonObject();
        if (params != null && params.size() > 0) {
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                jsonObject.addProperty(entry.getKey(), entry.getValue());
            }
        }

        String encrypted = AesEncryptor.encrypt(jsonObject.toString());
        Map<String, String> newParam = new HashMap<>();
        newParam.put("data", URLEncoder.encode(encrypted, "utf-8"));
        return newParam;
    }

    /**
     * Off the main looper, the dialog call is posted through CommercialManager; on it, the dialog
     * is shown directly.
     */
    private void showLoading() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            CommercialManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog();
                }
            });
        } else {
            showLoadingDialog();
        }
    }

    /**
     * A dialog that is already showing is dismissed and shown again, so repeated requests reuse
     * one dialog instance.
     */
    private void showLoadingDialog() {
        if (null == loadingDialog) {
            loadingDialog = new CommonLoadingDialog(this);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * readIntentExtras also registers the bridge and loads the game, so the page starts loading
     * before the rewarded ad and the ad SDK are set up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();
        loadRewardedAd();
        initSdk();
    }

    /**
     * True when the intent, its extras, "tid" or "url" is missing; "from" is optional.
     */
    @Override
    protected boolean isIntentInvalid() {
        Intent intent = getIntent();

        return intent == null || intent.getExtras() == null || !intent.getExtras().containsKey("tid") || !intent.getExtras().containsKey("url");
    }

    private void initSdk() {
        JuheAdManager.init();
        JuheAdManager.preload();
    }

    /**
     * Uses the application context for the shared rewarded ad instance and makes this activity its
     * listener.
     */
    private void loadRewardedAd() {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());
        rewardedVideoAd.setRewardedVideoAdListener(this);
        rewardedVideoAd.loadAd(CommercialManager.getInstance().getRewardedAdUnitId(), new AdRequest.Builder().build());
    }

    /**
     * "tid" is read with getInt, and "from" defaults to -1 when absent.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        taskId.set(intent.getExtras().getInt("tid"));
        fromSource = intent.getExtras().getInt("from", -1);
        loadGameUrl();
    }

    /**
     * The bridge is registered under "GameJSInterface" before loading, so page scripts can call it
     * as soon as they run. Without a "url" extra, the built-in game address is used instead.
     */
    private void loadGameUrl() {

        webView.addJavascriptInterface(new GameJsBridge(), "GameJSInterface");
        String url = getIntent() != null ? getIntent().getStringExtra("url") : null;
        if (url == null) {
            url = "http://203.0.113.10:1337/games/Knife-Hit-Online/index_kb_game.html";
            // the games' host is the setting "game_host" of the earn-coin preferences, this machine by default
            url = url.replace("203.0.113.10", getSharedPreferences(CommercialManager.PREFS, MODE_PRIVATE).getString("game_host", "127.0.0.1"));
        }
        webView.loadUrl(url);
    }

    /**
     * The rewarded ad is detached and destroyed before super.onDestroy. After it, the web view is
     * unhooked, released, stripped of the bridge, stopped and destroyed. Pending reward requests
     * are disposed, and the ad manager is released last.
     */
    @Override
    protected void onDestroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.setRewardedVideoAdListener(null);
            rewardedVideoAd.destroy(null);
            rewardedVideoAd = null;
        }
        super.onDestroy();

        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }
        if (webView != null) {
            webView.setWebViewUiCallback(null);
            webView.release();
            webView.removeJavascriptInterface("GameJSInterface");
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }

        hideLoading();

        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        JuheAdManager.release();
    }

    /**
     * Picks up a score that arrived while the window lacked focus, such as while an ad covered the
     * game, and the delayed check therefore skipped.
     */
    @Override
    protected void onResume() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(getApplicationContext());
        }
        super.onResume();

        int scoreBuffer = pendingScore.get();
        if (scoreBuffer > 0) {
            pendingScore.set(0);
            requestReward(scoreBuffer);
        }
    }

    /**
     * Pauses the rewarded ad together with the activity; onResume resumes it.
     */
    @Override
    protected void onPause() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(getApplicationContext());
        }
        super.onPause();
    }

    /**
     * Methods called from the page's JavaScript, which WebView runs off the main thread. That is
     * why ad work is posted and the score goes through an AtomicInteger.
     */
    private class GameJsBridge {

        /**
         * 0 shows an interstitial, and 1 shows the rewarded video if it is loaded. Otherwise 1
         * reports action "0"; any other value is ignored.
         */
        @JavascriptInterface
        public void showAdvertisement(int adType) {
            switch (adType) {
                case 0:
                    CommercialManager.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            JuheAdManager.showInterstitial();
                        }
                    });
                    break;

                case 1:
                    CommercialManager.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                                rewardedVideoAd.show();
                            } else {
                                CommercialManager.getInstance().reportEvent(false, StatConstants.REWARDED_VIDEO, "action", "0");
                            }
                        }
                    });
                    break;
            }
        }

        @JavascriptInterface
        public void onGameEnd(final int gameScore) {
            CommercialManager.getInstance().reportEvent(false, StatConstants.GAME_END, "action", "1");
            pendingScore.set(gameScore);

            CommercialManager.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int scoreBuffer = pendingScore.get();
                    if (scoreBuffer > 0 && hasWindowFocus()) {
                        pendingScore.set(0);
                        requestReward(scoreBuffer);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    /**
     * Statistic action codes: "0" not loaded when asked, "1" started, "2" rewarded, "3" left the
     * app, "4" closed.
     */
    @Override
    public void onRewardedVideoStarted() {
        CommercialManager.getInstance().reportEvent(false, StatConstants.REWARDED_VIDEO, "action", "1");
    }

    /**
     * Loads the next video straight away so the game can ask for another one.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd(CommercialManager.getInstance().getRewardedAdUnitId(), new AdRequest.Builder().build());
        }
        CommercialManager.getInstance().reportEvent(false, StatConstants.REWARDED_VIDEO, "action", "4");
    }

    /**
     * No coins are granted here; the reward is only reported.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        CommercialManager.getInstance().reportEvent(false, StatConstants.REWARDED_VIDEO, "action", "2");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        CommercialManager.getInstance().reportEvent(false, StatConstants.REWARDED_VIDEO, "action", "3");
    }

    /**
     * No retry happens here; a later show request reports action "0" while nothing is loaded.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onTitleReceived(String title) {
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onPageStarted(String url) {
    }

    @Override
    public void onPageFinished() {
    }

    /**
     * Returning false lets the web view load every URL itself.
     */
    @Override
    public boolean shouldOverrideUrl(String url) {
        return false;
    }

    @Override
    public void onReceivedError() {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onNetworkError() {
        Toast.makeText(this, R.string.network_error_wait_retry, Toast.LENGTH_SHORT).show();
    }

    /**
     * Back first closes the reward popup; only when none is showing does the activity handle back.
     */
    @Override
    public void onBackPressed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * When launched with a source, finishing also opens the earn-coin main screen as a new task
     * with "from" set to the string "6".
     */
    @Override
    public void finish() {
        super.finish();
        if (fromSource != -1) {
            Intent intent = new Intent(getApplicationContext(), AdEarnCoinMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from", "6");
            startActivity(intent);
        }
    }

    /**
     * Returning false while the popup shows makes the activity window ignore every touch. The
     * popup's own window still receives its touches, so its close button keeps working.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
