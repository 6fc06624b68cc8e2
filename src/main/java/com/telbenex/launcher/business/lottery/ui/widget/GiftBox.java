/*
 * Hosts the lottery wheel screen. It is a ViewGroup that inflates one layout, adds it as its only
 * child and sizes it to fill its own bounds. Tapping the pointer calls startSpin, which checks the
 * remaining spins and the network, picks one of four prize indexes and lets LuckySpinView run the
 * spin. It forwards the spin's start and end to an outside LuckySpinListener. Between spins a
 * posted runnable pulses the spin button every few seconds while spins remain, and each pulse
 * schedules the next one. startSpin cancels the pending pulse, the idle check keeps the button
 * still during a spin, and the end of a spin schedules the pulse again.
 */
package com.telbenex.launcher.business.lottery.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.R;
import com.telbenex.launcher.business.lottery.manager.LotteryManager;
import com.telbenex.launcher.cmbase.util.NetworkUtils;

public class GiftBox extends ViewGroup {
    private ImageView pointerButton;
    private LuckySpinView luckySpinView;
    private ScaleAnimation pointerAnimation;
    private TextView welcomeText;
    /**
     * Outside listener. The inner listener in startSpin forwards to it only when it is set, so a
     * null value just drops the events.
     */
    private LuckySpinListener luckySpinListener;
    /**
     * Spin length in milliseconds, read once at construction from the upgrade settings with 1500
     * as the fallback.
     */
    private long spinDuration;
    private ScaleAnimation spinButtonAnimation;
    private View spinButtonContainer;
    private View rootView;

    /**
     * Spin start and end callbacks. startSpin passes an instance to LuckySpinView and relays both
     * calls outward.
     */
    public interface LuckySpinListener {
        void onSpinStart();

        void onSpinEnd();
    }

    public GiftBox(Context context) {
        super(context);

        initView();
    }

    public GiftBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * Order matters here. luckySpinView must be found before loadPrizeImages hands it bitmaps, and
     * all views must be bound before refreshSpinState and the first scheduleHint, which fires
     * after 3000 ms.
     */
    private void initView() {
        // Inflated with no parent, so the root's XML layout params are not applied; onMeasure and
        // onLayout size the child instead.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.launcher_lottery_gift_box, null);
        luckySpinView = (LuckySpinView) rootView.findViewById(R.id.lucky_spin);
        loadPrizeImages();
        welcomeText = (TextView) rootView.findViewById(R.id.text_welcome);
        pointerButton = (ImageView) rootView.findViewById(R.id.pointer_btn);
        spinButtonContainer = rootView.findViewById(R.id.spin_button_container);
        spinDuration = UpgradeSettings.getInstance().getLotterySpinDuration(1500);

        refreshSpinState();
        updateTitle();
        scheduleHint(3000);

        pointerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpin();
            }
        });

        addView(rootView);
    }


    public void resetSpin() {
        if (luckySpinView != null) {
            luckySpinView.reset();
        }
    }

    public void startSpin() {
        // With no spins left (zero or below), the pointer pulses instead. A repeat count of 2
        // plays the 500 ms scale three times, about 1.5 s.
        if (LotteryManager.getInstance().getSpinCount() <= 0) {
            startPointerAnimation(2, false);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), getResources().getString(R.string.launcher_no_network_tip), Toast.LENGTH_SHORT).show();
            return;
        }

        // A tap during a running spin is ignored.
        if (!luckySpinView.isSpinning()) {
            cancelHint();

            double randPrize = Math.random();
            // Math.random returns a value in [0, 1), so the index is 0 to 3; for example 0.73 * 4
            // = 2.92, which truncates to 2.
            int prizeIndex = (int) (randPrize * 4);

            luckySpinView.spin(spinDuration, prizeIndex, new LuckySpinListener() {
                @Override
                public void onSpinStart() {
                    if (luckySpinListener != null) {
                        luckySpinListener.onSpinStart();
                    }
                }

                @Override
                public void onSpinEnd() {
                    if (luckySpinListener != null) {
                        luckySpinListener.onSpinEnd();
                    }

                    // After the spin, this stops the hints if the count reached zero, then queues
                    // the next pulse 3000 ms later; hintRunnable itself skips the pulse when no
                    // spins remain.
                    refreshSpinState();
                    scheduleHint(3000);
                }
            });
        }
    }

    public synchronized void setLuckySpinListener(LuckySpinListener listener) {
        luckySpinListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        rootView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The child fills this view: r - l and b - t give this view's width and height in its own
        // coordinates.
        rootView.layout(0, 0, r - l, b - t);
    }

    /**
     * Only a count of exactly zero cancels the hint; a positive count leaves any pending pulse in
     * place.
     */
    public void refreshSpinState() {
        if (LotteryManager.getInstance().getSpinCount() == 0) {
            cancelHint();
        }
    }

    /**
     * A non-empty headline from LotteryManager, parsed as HTML, wins over the resource title
     * formatted with "100k". If building or setting the text throws, the text ends up as the plain
     * giftbox_headline string.
     */
    public void updateTitle() {
        Spanned plainTitle = null;
        Spanned styledTitle = null;
        Spanned result = null;

        String headline = LotteryManager.getInstance().getHeadline();
        try {
            plainTitle = Html.fromHtml(getResources().getString(R.string.launcher_giftbox_title, "100k"));
            if (!TextUtils.isEmpty(headline)) {
                styledTitle = Html.fromHtml(headline);
            }
            result = styledTitle != null ? styledTitle : plainTitle;
            welcomeText.setText(result);
        } catch (Exception e) {
            if (plainTitle != null) {
                welcomeText.setText(plainTitle);
            }
            welcomeText.setText(getResources().getString(R.string.giftbox_headline));
        }
    }

    /**
     * Re-reads the spin count and the headline from LotteryManager; call it after either one
     * changes.
     */
    public void refresh() {
        refreshSpinState();
        updateTitle();
    }

    private void startPointerAnimation(int repeatCount, boolean isBroadcast) {
        if (pointerAnimation == null) {
            // Scales up to 125% about the view's centre (type 1 is relative to self, pivot 0.5).
            // Fill-before with no fill-after returns the view to normal size. It is built once;
            // only the repeat count changes per call.
            pointerAnimation = new ScaleAnimation(1, 1.25f, 1, 1.25f, 1, .5f, 1, .5f);
            pointerAnimation.setDuration(500);
            pointerAnimation.setFillAfter(false);
            pointerAnimation.setFillBefore(true);
        }
        pointerAnimation.setRepeatCount(repeatCount);
        pointerButton.startAnimation(pointerAnimation);
    }


    // Pulses the spin button repeatedly while spins remain
    private final Runnable hintRunnable = new Runnable() {
        @Override
        public void run() {
            // An early return here also ends the loop, because only the animation's end
            // reschedules it.
            if (LotteryManager.getInstance().getSpinCount() == 0) {
                return;
            }

            if (spinButtonAnimation == null) {
                // Squashes the button to 92% width and stretches it to 108% height about the
                // centre; CycleInterpolator(3) swings it three times within the 1000 ms.
                spinButtonAnimation = new ScaleAnimation(1, .92f, 1, 1.08f, 1, .5f, 1, .5f);
                spinButtonAnimation.setInterpolator(new CycleInterpolator(3));
                spinButtonAnimation.setDuration(1000);
                spinButtonAnimation.setFillAfter(false);
                spinButtonAnimation.setFillBefore(true);
                spinButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Each finished pulse queues the next one 3000 ms later, which keeps the
                        // hint repeating.
                        scheduleHint(3000);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            // While the wheel is not idle no pulse starts, so nothing reschedules until onSpinEnd
            // calls scheduleHint.
            if (luckySpinView.isIdle()) {
                spinButtonContainer.startAnimation(spinButtonAnimation);
            }
        }
    };

    /**
     * Posts on this view's message queue. Repeated calls can leave several pending posts;
     * removeCallbacks in cancelHint clears all of them.
     */
    private void scheduleHint(long delay) {
        postDelayed(hintRunnable, delay);
    }

    private void cancelHint() {
        removeCallbacks(hintRunnable);
        if (spinButtonAnimation != null) {
            spinButtonAnimation.cancel();
        }
    }

    /**
     * The array order is box1, box3, box2, box4, not the resource numbering, and setupPrizes
     * receives them in that order.
     */
    private void loadPrizeImages() {
        Bitmap gift = BitmapFactory.decodeResource(getResources(), R.drawable.launcher_lottery_gift_box1);
        Bitmap theme = BitmapFactory.decodeResource(getResources(), R.drawable.launcher_lottery_gift_box3);
        Bitmap two = BitmapFactory.decodeResource(getResources(), R.drawable.launcher_lottery_gift_box2);
        Bitmap shop = BitmapFactory.decodeResource(getResources(), R.drawable.launcher_lottery_gift_box4);
        Bitmap[] bmps = new Bitmap[]{gift, theme, two, shop};
        luckySpinView.setupPrizes(bmps);
    }
}
