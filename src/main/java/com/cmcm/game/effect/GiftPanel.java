/*
 * Shows a level gift popup whose reward counts are saved in PlayerPreference under GF_* keys, and
 * lets the player claim them into game stats and the HUD food counts. onMessage shows the panel on
 * arg1 306, and hides it on 307 and on 100. show builds the panel the first time it runs, wires
 * close and claim, resets the button and tip, and calls loadState to read the saved level and
 * counts; loadState then calls refreshCounts so that only rows with a positive count are visible.
 * claim pays out coins and experience, adds food up to the HUD limit, then either saves the
 * leftovers and disables the button, or moves to the next level, stores that level's gift from
 * GiftConfig and hides. onAttach must run before claim, because it supplies game and stats.
 */
package com.cmcm.game.effect;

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
import com.cmcm.game.food.FoodType;
import com.cmcm.game.food.view.FoodPropView;
import com.cmcm.game.gift.data.GiftConfig;
import com.cmcm.game.gift.data.GiftLevel;
import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.game.util.ScreenUtils;
import com.cmcm.launcher.utils.logging.Logger2;

public class GiftPanel implements GameModule {
    // Gift Panel
    private RelativeLayout panel = null;
    private LinearLayout contentLayout = null;
    private RelativeLayout hostLayout = null;
    private FrameLayout container = null;
    private TextView titleText = null;
    private ImageButton closeButton = null;
    private Button getButton = null;
    private TextView tipText = null;
    private ImageView emptyImage = null;

    private LinearLayout coinLayout = null;
    private LinearLayout expLayout = null;
    private LinearLayout breadLayout = null;
    private LinearLayout cakeLayout = null;
    private LinearLayout drinkLayout = null;

    private TextView coinText = null;
    private TextView expText = null;
    private TextView breadText = null;
    private TextView cakeText = null;
    private TextView drinkText = null;

    private GameUiModules game = null;
    private Context context = null;
    private GameMessenger stats = null;

    /**
     * These fields mirror the GF_* preference values: loadState fills them and claim lowers them.
     */
    private int level;
    private int coinLeft;
    private float expLeft;
    private int breadLeft;
    private int cakeLeft;
    private int drinkLeft;

    // constructors
    public GiftPanel(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onAttach(GameUiModules game, Context context, View container) {
        this.game = game;
        this.stats = this.game.getGameState();
    }

    /**
     * The row caches and panel are cleared so the next show inflates a new panel and refreshCounts
     * finds its rows again; hostLayout itself is kept, only emptied.
     */
    @Override
    public void onPause() {
        if (this.coinLayout != null) {
            this.coinLayout = null;
        }

        if (this.expLayout != null) {
            this.expLayout = null;
        }

        if (this.breadLayout != null) {
            this.breadLayout = null;
        }
        if (this.cakeLayout != null) {
            this.cakeLayout = null;
        }
        if (this.drinkLayout != null) {
            this.drinkLayout = null;
        }
        if (this.coinText != null) {
            this.coinText = null;
        }
        if (this.expText != null) {
            this.expText = null;
        }
        if (this.breadText != null) {
            this.breadText = null;
        }
        if (this.cakeText != null) {
            this.cakeText = null;
        }
        if (this.drinkText != null) {
            this.drinkText = null;
        }
        if (panel != null) {
            panel = null;
        }
        if (hostLayout != null) {
            hostLayout.removeAllViews();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onTick(long now) {

    }

    @Override
    public void onMessage(Message msg) {
        // Case 100 only hides the panel; the saved gift state is not touched.
        switch (msg.arg1) {
        case 306: // show gift panel
            show();
            break;
        case 307: // hide gift panel
            hide();
            break;
        case 100: // game restart
            hide();
            break;
        }
    }

    public void show() {
        // panel is null on the first show and after onPause; in both cases a new layout is added
        // to the pop-panel host.
        if (panel == null) {
            if (hostLayout == null) {
                hostLayout = (RelativeLayout) container
                        .findViewById(R.id.game_ui_poppanel);
            }
            panel = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.gift_layout, null);
            hostLayout.addView(panel);
            ScreenUtils.layoutView(panel, 0, 74 + 13, 350, 163);

            titleText = (TextView) panel.findViewById(R.id.gift_text_title);
            getButton = (Button) panel.findViewById(R.id.gift_btn_get);
            closeButton = (ImageButton) panel
                    .findViewById(R.id.gift_imgBtn_close);
            tipText = (TextView) panel.findViewById(R.id.gift_text_tip);
            emptyImage = (ImageView) panel.findViewById(R.id.gitf_img_empty);

            ScreenUtils.layoutView(titleText, 0, 16, 350, -1);
            ScreenUtils.layoutView(getButton, 122, 119, 107, 24);
            ScreenUtils.layoutView(closeButton, 308, 0, 42, 42);
            ScreenUtils.layoutView(tipText, 0, 147, 350, -1);
            ScreenUtils.layoutView(emptyImage, 154, 54, 43, 43);

            contentLayout = (LinearLayout) panel
                    .findViewById(R.id.gift_content_layout);
            ScreenUtils.layoutView(contentLayout, 0, 50, 350, -1);

            // The close button hides the panel on ACTION_DOWN and returns false, so the touch is
            // not consumed.
            closeButton.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch(action) {
					case MotionEvent.ACTION_DOWN:
						hide();
						break;
					}
					return false;
				}
			});

            getButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    claim();
                }
            });
        }

        // Every show re-enables the claim button and hides the tip and the empty image, which
        // clears a partial-claim state left by an earlier claim. loadState must run before the
        // title is built, because it sets level.
        AnimationHelper.playShowAnimation(panel);

        panel.setVisibility(View.VISIBLE);
        getButton.setEnabled(true);
        tipText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        loadState();
        String levelStr = String.format(context.getResources().getString(
                R.string.giftPanel_title), level);
        titleText.setText(levelStr);
    }

    /**
     * Only the visibility changes, so the same panel is reused by the next show.
     */
    public void hide() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    // 领取礼包
    public void claim() {
        // gotSome becomes true only when at least one food type could not be fully added because
        // of the HUD limit.
        boolean gotSome = false;
        // 发送金币数量
        if (coinLeft > 0) {
            // Coins and experience are always paid in full and stored as 0 at once, so a partial
            // claim never sends them twice.
            stats.sendCoins(coinLeft);
            coinLeft = 0;
            PlayerPreference.getInstance(context).putInt("GF_COIN_LEFT",
                    coinLeft);
        }

        // 发送经验加成
        if (expLeft > 0) {
            stats.sendExperience(expLeft);
            expLeft = 0;
            PlayerPreference.getInstance(context).putFloat("GF_EXP_LEFT",
                    expLeft);
        }

        // game comes from onAttach; getTotalProps is used below as the limit that each food count
        // may reach.
        FoodPropView hudPanel = game.getHudPanel();

        // 领取Bread, 不能超出最大值
        if (breadLeft > 0) {
            // Example: with 8 bread held, breadLeft 5 and a total of 10, over is 3, so 2 are added
            // and breadLeft becomes 3; with 4 held, over is -1, all 5 are added and breadLeft
            // becomes 0.
            int over = hudPanel.getPropCount(FoodType.BREAD) + breadLeft
                    - hudPanel.getTotalProps();
            if (over > 0) {// 未领取完
                gotSome = true;
                hudPanel.addProp(FoodType.BREAD, breadLeft - over);
                breadLeft = over;
            } else {
                hudPanel.addProp(FoodType.BREAD, breadLeft); // 领取完成
                breadLeft = 0;
            }
        }
        // 领取Cake, 不能超出最大值
        if (cakeLeft > 0) {
            // Cake uses the same rule, with its own current count checked against the same
            // getTotalProps value.
            int over = hudPanel.getPropCount(FoodType.CAKE) + cakeLeft
                    - hudPanel.getTotalProps();
            if (over > 0) {// 未领取完
                gotSome = true;
                hudPanel.addProp(FoodType.CAKE, cakeLeft - over);
                cakeLeft = over;
            } else {
                hudPanel.addProp(FoodType.CAKE, cakeLeft);
                cakeLeft = 0;
            }
        }

        // 领取Drink, 不能超出最大值
        if (drinkLeft > 0) {
            int over = hudPanel.getPropCount(FoodType.DRINK) + drinkLeft
                    - hudPanel.getTotalProps();
            if (over > 0) {// 未领取完
                gotSome = true;
                hudPanel.addProp(FoodType.DRINK, drinkLeft - over);
                drinkLeft = over;
            } else {
                hudPanel.addProp(FoodType.DRINK, drinkLeft);
                drinkLeft = 0;
            }
        }

        // 刷新礼包
        if (gotSome) {
            Logger2.debug("GiftManager", "@dev 领取部分礼包 ");
            PlayerPreference.getInstance(context).putInt("GF_BREAD_LEFT",
                    breadLeft);
            PlayerPreference.getInstance(context).putInt("GF_CAKE_LEFT",
                    cakeLeft);
            PlayerPreference.getInstance(context).putInt("GF_DRINK_LEFT",
                    drinkLeft);

            tipText.setVisibility(View.VISIBLE);
            this.getButton.setEnabled(false);
        } else {
            Logger2.debug("GiftManager", "@dev 领取全部礼包 ");
            // 通过下一关
            level++;
            PlayerPreference.getInstance(context).putInt("GF_LVL", level);

            // 设置下一关的礼包内容
            GiftLevel gl = GiftConfig.loadLevel(context, level);
            // If no config entry exists for the new level, the food GF_*_LEFT values are stored as 0.
            if (gl != null) {
                PlayerPreference.getInstance(context).putInt("GF_COIN_LEFT",
                        gl.coin);
                PlayerPreference.getInstance(context).putFloat("GF_EXP_LEFT",
                        gl.exp);
                PlayerPreference.getInstance(context).putInt("GF_BREAD_LEFT",
                        gl.bread);
                PlayerPreference.getInstance(context).putInt("GF_CAKE_LEFT",
                        gl.cake);
                PlayerPreference.getInstance(context).putInt("GF_DRINK_LEFT",
                        gl.drink);
            } else {
                PlayerPreference.getInstance(context).putInt("GF_BREAD_LEFT", 0);
                PlayerPreference.getInstance(context).putInt("GF_CAKE_LEFT", 0);
                PlayerPreference.getInstance(context).putInt("GF_DRINK_LEFT", 0);
            }

            // 通知恭喜通关（与上次通关记录相比）
            int preLvl = PlayerPreference.getInstance(context).getInt("PL_LVL",
                    1);
            // Compares against the stored PL_LVL (default 1); sendGiftLevel fires only when the new
            // gift level is above it.
            if (preLvl < level) {
                stats.sendGiftLevel(level);
            }
            // Hiding happens only after a full claim; a partial claim keeps the panel open with
            // the tip shown.
            hide();
        }
        // Runs in both branches and reads views from panel, so claim works only after show has
        // built the panel.
        refreshCounts();
    }

    /**
     * 刷新领取数目
     */
    public void refreshCounts() {
        // Each row is visible only while its count is above 0 and shows "X " plus the count; a
        // float such as 1.5 for exp shows as "X 1.5", and a whole value shows with ".0". Views are
        // looked up lazily and cached; the text view is fetched only when the row is shown.
        if (coinLeft > 0) {
            if (coinLayout == null || coinText == null) {
                coinLayout = (LinearLayout) panel
                        .findViewById(R.id.gift_coin_layout);
                coinText = (TextView) panel.findViewById(R.id.gift_text_coin);
            }
            coinLayout.setVisibility(View.VISIBLE);

            coinText.setText("X " + coinLeft);
        } else {
            if (coinLayout == null) {
                coinLayout = (LinearLayout) panel
                        .findViewById(R.id.gift_coin_layout);
            }
            coinLayout.setVisibility(View.GONE);
        }

        if (expLeft > 0) {
            if (expLayout == null || expText == null) {
                expLayout = (LinearLayout) panel
                        .findViewById(R.id.gift_exp_layout);
                expText = (TextView) panel.findViewById(R.id.gift_text_exp);
            }
            expLayout.setVisibility(View.VISIBLE);
            expText.setText("X " + expLeft);

        } else {
            if (expLayout == null) {
                expLayout = (LinearLayout) panel
                        .findViewById(R.id.gift_exp_layout);
            }
            expLayout.setVisibility(View.GONE);
        }

        if (breadLeft > 0) {
            if (breadLayout == null || breadText == null) {
                breadLayout = (LinearLayout) panel
                        .findViewById(R.id.gift_bread_layout);
                breadText = (TextView) panel.findViewById(R.id.gift_text_bread);
            }
            breadLayout.setVisibility(View.VISIBLE);
            breadText.setText("X " + breadLeft);

        } else {
            if (breadLayout == null) {
                breadLayout = (LinearLayout) panel
                        .findViewById(R.id.gift_bread_layout);
            }
            breadLayout.setVisibility(View.GONE);
        }

        if (cakeLeft > 0) {
            if (cakeLayout == null || cakeText == null) {
                cakeLayout = (LinearLayout) panel
                        .findViewById(R.id.gift_cake_layout);
                cakeText = (TextView) panel.findViewById(R.id.gift_text_cake);
            }
            cakeLayout.setVisibility(View.VISIBLE);
            cakeText.setText("X " + cakeLeft);

        } else {
            if (cakeLayout == null) {
                cakeLayout = (LinearLayout) panel
                        .findViewById(R.id.gift_cake_layout);
            }
            cakeLayout.setVisibility(View.GONE);
        }

        if (drinkLeft > 0) {
            if (drinkLayout == null || drinkText == null) {
                drinkLayout = (LinearLayout) panel
                        .findViewById(R.id.gift_drink_layout);
                drinkText = (TextView) panel.findViewById(R.id.gift_text_drink);
            }
            drinkLayout.setVisibility(View.VISIBLE);
            drinkText.setText("X " + drinkLeft);

        } else {
            if (drinkLayout == null) {
                drinkLayout = (LinearLayout) panel
                        .findViewById(R.id.gift_drink_layout);
            }
            drinkLayout.setVisibility(View.GONE);
        }
    }

    public void loadState() {
        Logger2.debug("GiftManager", "@dev initContent: ");
        // With nothing saved yet, the defaults give gift level 2 with one bread and no coins,
        // experience, cake or drink.
        this.level = PlayerPreference.getInstance(context).getInt("GF_LVL", 2);
        this.coinLeft = PlayerPreference.getInstance(context).getInt(
                "GF_COIN_LEFT", 0);
        this.expLeft = PlayerPreference.getInstance(context).getFloat(
                "GF_EXP_LEFT", 0);
        this.breadLeft = PlayerPreference.getInstance(context).getInt(
                "GF_BREAD_LEFT", 1);
        this.cakeLeft = PlayerPreference.getInstance(context).getInt(
                "GF_CAKE_LEFT", 0);
        this.drinkLeft = PlayerPreference.getInstance(context).getInt(
                "GF_DRINK_LEFT", 0);

        String log = "";
        log = log + " gfLvl: " + level;
        log = log + " coin: " + coinLeft;
        log = log + " exp: " + expLeft;
        log = log + " breadCount: " + breadLeft;
        log = log + " cakeCount: " + cakeLeft;
        log = log + " drinkCount: " + drinkLeft;
        log = log + " gfLvl: " + this.level;
        Logger2.debug("GiftManager", "@dev initContent: " + log);

        // Calling refreshCounts here keeps the rows in step with the values just loaded, before
        // show sets the title.
        refreshCounts();
    }

}
