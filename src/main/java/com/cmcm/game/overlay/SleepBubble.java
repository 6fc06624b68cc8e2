/*
 * Shows a sleep-report bubble and a quick-wake-up panel on the game's bubble layer. Both are
 * driven only by onMessage: 308 shows the report for a number of sleep seconds, and 309 hides both
 * views. The views are inflated lazily on first use rather than in onResume. onPause clears the
 * references and removes the layer's children, so the next message inflates them again. Coins and
 * the wake-up cost come from game.getWidgetPanel(), and the wake-up button sends sendWakeUp
 * through the messenger taken from game.getGameState().
 */
package com.cmcm.game.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.game.GameModule;
import com.cmcm.game.GameUiModules;
import com.cmcm.game.R;
import com.cmcm.game.animation.AnimationHelper;
import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.util.GameReportUtils;
import com.cmcm.game.util.ScreenUtils;
import com.cmcm.launcher.utils.logging.Logger2;

public class SleepBubble implements GameModule {
    private Context context = null;

    private GameUiModules game = null;
    private GameMessenger sleepController = null;

    private FrameLayout parentLayout = null;
    private RelativeLayout bubbleLayer = null;

    private LinearLayout sleepBubble = null;
    private TextView bubbleText = null;
    private LinearLayout wakeupLayout = null;

    private RelativeLayout recoverLayout = null;
    private ImageButton closeButton = null;
    private ImageView coinIcon = null;
    private TextView coinCountText = null;
    private TextView tipText = null;
    private Button wakeupButton = null;

    public SleepBubble(Context context, FrameLayout parentLayout) {
        this.context = context;
        this.parentLayout = parentLayout;
    }

    @Override
    public void onAttach(GameUiModules module, Context context, View view) {
        game = module;
        sleepController = game.getGameState();
    }

    @Override
    public void onCreate() {
        // do nothing
    }

    @Override
    public void onResume() {
        // do nothing
    }

    @Override
    public void onTick(long time) {
        // do nothing
    }

    @Override
    public void onPause() {
        // Clearing recoverLayout is enough to make showRecoverPanel re-inflate and rebind its
        // child views and listeners. bubbleLayer is kept because it belongs to the parent layout,
        // not to the removed views.
        recoverLayout = null;
        sleepBubble = null;
        bubbleText = null;
        wakeupLayout = null;
        if (bubbleLayer != null) {
            bubbleLayer.removeAllViews();
        }
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.arg1) {
            case 308:
                // msg.obj must be an Integer holding the sleep time in seconds.
                showSleepReport((int) msg.obj);
                break;
            case 309:
                hideSleepReport();
                hideRecoverPanel();
                break;
            default:
                break;
        }
    }

    @SuppressLint("StringFormatMatches")
    private void showSleepReport(int sleepTime) {
        if (sleepBubble == null) {
            if (bubbleLayer == null) {
                // The layer is found on first use by either show method and then reused.
                bubbleLayer = (RelativeLayout) parentLayout.findViewById(R.id.game_ui_bubble);
            }
            sleepBubble = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bubble_layout, null);
            bubbleLayer.addView(sleepBubble);

            bubbleText = (TextView) sleepBubble.findViewWithTag("text");
            wakeupLayout = (LinearLayout) sleepBubble.findViewById(R.id.sleep_wakeup_layout);
            wakeupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRecoverPanel();

                    GameReportUtils.appendLog("b3");
                }
            });

            ScreenUtils.layoutView(sleepBubble, 80.0f, 0.0f, 180.0f, 95.0f);
        }

        sleepBubble.setVisibility(View.VISIBLE);
        // Example: 125 seconds gives min 2 and sec 5 and uses the two-argument sleep_report2. 45
        // seconds gives min 0 and uses sleep_report with the seconds alone.
        int min = sleepTime / 60;
        int sec = sleepTime % 60;
        if (min > 0) {
            String text = String.format(
                    context.getResources().getString(R.string.sleep_report2),
                    min, sec);
            bubbleText.setText(text);
        } else {
            String text = String.format(context.getResources().getString(R.string.sleep_report), sec);
            bubbleText.setText(text);
        }

        // The wake-up entry appears only when the coins cover the wake-up cost, and sendPause is
        // sent only in that case.
        if (game.getWidgetPanel().getCoins() >= game.getWidgetPanel().getSleepCost()) {
            wakeupLayout.setVisibility(View.VISIBLE);
            sleepController.sendPause();
        } else {
            wakeupLayout.setVisibility(View.GONE);
        }

        // 刷新唤醒气泡
        if (recoverLayout != null && recoverLayout.isShown()) {
            showRecoverPanel();
        }
    }

    private void hideSleepReport() {
        if (sleepBubble != null) {
            sleepBubble.setVisibility(View.GONE);
        }
    }

    private void showRecoverPanel() {
        if (recoverLayout == null) {
            if (bubbleLayer == null) {
                bubbleLayer = (RelativeLayout) parentLayout.findViewById(R.id.game_ui_bubble);
            }

            recoverLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.sleep_recover_layout, null);
            bubbleLayer.addView(recoverLayout);

            coinIcon = (ImageView) recoverLayout.findViewById(R.id.sleep_imgView_coin);
            coinCountText = (TextView) recoverLayout.findViewById(R.id.sleep_text_coin_count);
            tipText = (TextView) recoverLayout.findViewById(R.id.sleep_text_tip);
            wakeupButton = (Button) recoverLayout.findViewById(R.id.sleep_btn_wakeup);
            closeButton = (ImageButton) recoverLayout.findViewById(R.id.sleep_imgBtn_close);

            ScreenUtils.layoutView(recoverLayout, 0.0f, 100.0f, 350.0f, 150.0f);
            ScreenUtils.layoutView(coinIcon, 145.0f, 28.0f, 29.0f, 29.0f);
            ScreenUtils.layoutView(coinCountText, 179.0f, 28.0f, -1.0f, 29.0f);
            ScreenUtils.layoutView(tipText, 0.0f, 72.0f, -1.0f, -1.0f);
            ScreenUtils.layoutView(wakeupButton, 116.0f, 106.0f, 119.0f, 24.0f);
            ScreenUtils.layoutView(closeButton, 308.0f, 0.0f, 42.0f, 42.0f);

            closeButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The panel closes on the first touch-down. Returning false leaves the
                        // event unconsumed for other handlers.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            hideRecoverPanel();
                        }
                        return false;
                    }
            });

            wakeupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger2.debug("BubbleManager", "@dev onClick: wake up");
                    sleepController.sendWakeUp();
                }
            });

        }

        // The displayed cost is at least 1, so a sleep cost of 0 or below still shows 1. The
        // affordability check in showSleepReport compares against the raw cost.
        int cost = Math.max(1, game.getWidgetPanel().getSleepCost());
        coinCountText.setText(String.valueOf(cost));

        String tip = String.format(context.getResources().getString(R.string.sleep_quick_recover_tip), cost);
        tipText.setText(tip);

        // The pop-in plays only when the panel is not already on screen, so a refresh from
        // showSleepReport updates the text without replaying the animation.
        if (!recoverLayout.isShown()) {
            AnimationHelper.playPopIn(recoverLayout);
            recoverLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideRecoverPanel() {
        if (recoverLayout != null) {
            // The panel is only hidden. It stays attached to the layer and is reused by the next
            // showRecoverPanel until onPause removes it.
            recoverLayout.setVisibility(View.GONE);
        }
    }

}
