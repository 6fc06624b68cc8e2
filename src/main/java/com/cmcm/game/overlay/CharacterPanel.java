/*
 * Builds and drives the pet character overlay: level badge, experience bar with multiplier, coin
 * label, a flying-coin animation, a "want" bubble, a timed tip bubble and a gift button. The host
 * is expected to call onAttach, onCreate, onResume, then onTick each frame, and onPause. onAttach
 * creates the PetManager that most methods cast model to, and it fetches the GameMessenger that
 * all outgoing notifications use. onResume inflates a fresh layout and looks up the views. onPause
 * removes that layout and clears view references, which is why view-touching methods check for
 * null and later lookups happen lazily. Commands arrive through onMessage, keyed on msg.arg1.
 */
package com.cmcm.game.overlay;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.game.GameModule;
import com.cmcm.game.GameUiModules;
import com.cmcm.game.R;
import com.cmcm.game.animation.LevelUpAnimator;
import com.cmcm.game.dialog.ToastMessage;
import com.cmcm.game.food.CountedFoodItem;
import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.pet.controller.PetLifecycle;
import com.cmcm.game.pet.controller.PetManager;
import com.cmcm.game.pet.state.PetState;
import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.game.util.AnimationUtils2;
import com.cmcm.game.util.ScreenUtils;
import com.cmcm.launcher.utils.logging.Logger2;

/**
 * 角色界面上的元素有：等级，经验条，金币，想要气泡，临时气泡，礼物盒按钮，金币动画
 */
public class CharacterPanel implements GameModule {
    private Context context = null;
    private FrameLayout parentLayout = null;

    private GameUiModules game = null;
    /**
     * Messenger taken from game.getGameState() in onAttach. Reward data, level-up, gift level and
     * gift box, wake-up and replay requests all leave this panel through it.
     */
    private GameMessenger sleepController = null;
    /**
     * Declared as PetLifecycle but always created as a PetManager in onAttach. Most methods cast
     * it to PetManager, so a different PetLifecycle implementation would throw ClassCastException.
     */
    private PetLifecycle model = null;

    private RelativeLayout characterLayer = null;
    private RelativeLayout characterView = null;

    // 等级UI
    private RelativeLayout experienceLayout = null;
    private View infoLayout = null;
    private ImageView expBackground = null; // 经验条背景
    private ProgressBar expBar = null; // 经验条
    private ImageView levelIcon = null; // 等级图片
    private ImageView levelUpIcon = null; // 升级图片
    private TextView levelText = null; // 等级文字
    private TextView levelMultipleText = null; // 倍数文字
    private TextView expText = null; // 经验增量文字

    // 金币UI
    private View moneyLayout = null;
    private ImageView moneyBackground = null; // 金币背景
    private ImageView moneyIcon = null; // 金币图片
    private TextView moneyText = null; // 金币文字
    private View moneyAnimLayout = null; // 金币动画
    private ImageView moneyAnim1 = null; // 金币动画图片1
    private ImageView moneyAnim2 = null; // 金币动画图片2
    private ImageView moneyAnim3 = null; // 金币动画图片3
    private ImageView moneyAnim4 = null; // 金币动画图片4

    // 想要气泡UI
    private ImageView wantBubble = null;
    private ImageButton wantIcon = null;

    // 临时气泡UI
    private LinearLayout tipBubble = null;
    private TextView tipText = null;
    /**
     * Compared against onTick's time argument but set from System.currentTimeMillis() in
     * showTipBubble, so the host's tick time must use the same wall clock for tips to expire on
     * time.
     */
    private long tipExpireTime = -1; // 临时气泡消失时间，-1为不消失

    /**
     * Looked up lazily in refreshGiftBox and cleared in onPause, so that after the next onResume
     * it is rebound to the newly inflated layout instead of the removed one.
     */
    private Button giftButton = null;

    /**
     * Set by message 310 and cleared by 311. While true, showWantBubble returns at once, so the
     * per-tick call cannot bring the bubble back.
     */
    private boolean wantSuppressed = false;

    /**
     * Replaced in onResume and set to null in onPause. refreshLevel and setExperienceProgress
     * check it for null before use.
     */
    private LevelUpAnimator animator = new LevelUpAnimator();

    public CharacterPanel(Context context, FrameLayout parentLayout) {
        this.context = context;
        this.parentLayout = parentLayout;
    }

    @Override
    public void onAttach(GameUiModules module, Context context, View view) {
        game = module;
        sleepController = game.getGameState();

        // The manager receives this panel and is then initialised with the messenger. This must
        // happen before onCreate, whose cast of model would otherwise fail on null.
        model = new PetManager(this.context, this);
        model.init(this.context, sleepController);
    }

    @Override
    public void onCreate() {
        ((PetManager) model).initData(context);
    }

    @Override
    public void onResume() {
        Logger2.debug("Character", "@dev startGame: " + ((PetManager) model).getPetData().toString());

        // A fresh character layout is inflated on every resume. onPause calls removeAllViews on
        // this layer, so repeated resume/pause cycles do not stack copies.
        characterLayer = (RelativeLayout) parentLayout.findViewById(R.id.game_ui_character);
        characterView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.character_layout, null);
        characterLayer.addView(characterView);

        infoLayout = (RelativeLayout) characterView.findViewById(R.id.character_information_layout);
        expBackground = (ImageView) characterView.findViewById(R.id.imageView_experience_background);
        expBar = (ProgressBar) characterView.findViewById(R.id.progressbar_experience);
        levelIcon = (ImageView) characterView.findViewById(R.id.imageView_level);
        levelUpIcon = (ImageView) characterView.findViewById(R.id.imageView_levelup);
        levelText = (TextView) characterView.findViewById(R.id.textView_level);
        levelMultipleText = (TextView) characterView.findViewById(R.id.textView_level_multiple);
        experienceLayout = (RelativeLayout) characterView.findViewById(R.id.character_experience_layout);
        expText = (TextView) characterView.findViewById(R.id.textView_experience);
        moneyLayout = characterView.findViewById(R.id.character_money_layout);
        moneyBackground = (ImageView) characterView.findViewById(R.id.imageView_money_background);
        moneyIcon = (ImageView) characterView.findViewById(R.id.imageView_money);
        moneyText = (TextView) characterView.findViewById(R.id.textView_money);
        moneyAnimLayout = (RelativeLayout) characterView.findViewById(R.id.character_money_animation_layout);
        moneyAnim1 = (ImageView) characterView.findViewById(R.id.imageView_money_animation_1);
        moneyAnim2 = (ImageView) characterView.findViewById(R.id.imageView_money_animation_2);
        moneyAnim3 = (ImageView) characterView.findViewById(R.id.imageView_money_animation_3);
        moneyAnim4 = (ImageView) characterView.findViewById(R.id.imageView_money_animation_4);

        ScreenUtils.layoutView(characterView, 0.0f, 0.0f, 350.0f, 250.0f);
        ScreenUtils.layoutView(infoLayout, 0.0f, 0.0f, 89.0f, 45.0f);
        ScreenUtils.layoutView(expBar, 32.0f, 19.0f, 52.0f, 10.0f);
        ScreenUtils.layoutView(levelIcon, 0.0f, 3.0f, 40.35f, 40.35f);
        ScreenUtils.layoutView(levelUpIcon, 0.0f, 3.0f, 40.35f, 40.35f);
        ScreenUtils.layoutView(levelText, 0.0f, 3.0f, 40.35f, 40.35f);
        ScreenUtils.layoutView(levelMultipleText, 50.0f, 17.0f, 35.0f, 14.0f);
        ScreenUtils.layoutView(experienceLayout, 90.0f, 0.0f, 80.0f, 120.0f);
        ScreenUtils.layoutView(expBackground, 23.0f, 17.0f, 63.0f, 14.0f);
        ScreenUtils.layoutView(moneyLayout, 105.5f, 10.0f, 66.0f, 29.0f);
        ScreenUtils.layoutView(moneyBackground, 4.0f, 7.0f, 65.0f, 14.0f);
        ScreenUtils.layoutView(moneyIcon, 0.0f, 0.0f, 26.0f, 26.0f);
        ScreenUtils.layoutView(moneyText, 25.0f, 7.0f, 40.0f, 14.0f);
        ScreenUtils.layoutView(expText, 0.0f, 15.0f, 30.0f, 14.0f);

        ScreenUtils.layoutView(moneyAnimLayout, 0.0f, 3.f, 350.0f, 250.0f);
        // All four coin images start at the same spot, so the staggered slides in
        // playMoneyAnimation send them one after another along the same path.
        ScreenUtils.layoutView(moneyAnim1, 147.0f, 150.0f, 26.0f, 26.0f);
        ScreenUtils.layoutView(moneyAnim2, 147.0f, 150.0f, 26.0f, 26.0f);
        ScreenUtils.layoutView(moneyAnim3, 147.0f, 150.0f, 26.0f, 26.0f);
        ScreenUtils.layoutView(moneyAnim4, 147.0f, 150.0f, 26.0f, 26.0f);

        // Needed because onPause discards the animator; without it the level-up animation and the
        // progress-bar guard would be skipped.
        animator = new LevelUpAnimator();

        // The pet state is resumed first, so the labels set by refreshAll and refreshGiftBox read
        // the resumed data.
        backToGame();
        refreshAll();
        refreshGiftBox();
    }

    @Override
    public void onTick(long time) {
        // Until the PL_FIRST_IN preference is false (it counts as true when absent), the whole
        // tick is skipped: no tip expiry, no pet update, no bubble and no experience refresh.
        if (PlayerPreference.getInstance(context).getBoolean("PL_FIRST_IN", true)) {
            return;
        }

        // 每帧检测临时气泡显示时间
        if (tipExpireTime > 0 && tipExpireTime <= time) {
            hideTipBubble();
        }

        ((PetManager) model).updateGame(time);

        // Called every tick. It both shows the bubble in the SAG state and hides it otherwise, so
        // the bubble follows the pet state within one frame.
        showWantBubble();

        refreshExperience();
    }

    @Override
    public void onPause() {
        Logger2.debug("Character", "@dev stopGame: ");

        // View references are dropped so the lazy lookups in showWantBubble, showTipBubble and
        // refreshGiftBox bind to the next inflated layout. The pet work is settled only after the
        // views are gone.
        giftButton = null;
        if (wantBubble != null) {
            wantBubble.setVisibility(View.GONE);
            wantBubble = null;
        }
        if (wantIcon != null) {
            wantIcon.setVisibility(View.GONE);
            wantIcon = null;
        }
        if (tipBubble != null) {
            tipBubble = null;
            tipText = null;
        }
        if (characterLayer != null) {
            characterLayer.removeAllViews();
        }

        characterView = null;
        animator = null;

        ((PetManager) model).settleWork();
    }

    @Override
    public void onMessage(Message msg) {
        // Cases 413 and 414 cast msg.obj to int, so it must be an Integer. Case 415 casts it to
        // float, so it must be a Float. Any other boxed type throws ClassCastException.
        switch (msg.arg1) {
            case 205:
                stopWork();
                break;
            case 206:
                sleepController.sendReplayState();
                break;
            case 310:
                wantSuppressed = true;
                hideWantBubble();
                break;
            // Reverses 310, then re-checks the gift box and reloads the accelerate value so the
            // multiplier label shows the updated figure.
            case 311:
                wantSuppressed = false;
                showWantBubble();
                refreshGiftBox();
                ((PetManager) model).getPetData().reloadAccelerate();
                setMultipleText(((PetManager) model).getPetData().getAccelerate());
                break;
            case 409:
                wakeUp();
                break;
            case 413:
                updateGiftBox((int) msg.obj);
                break;
            case 414:
                // 加币
                updateCoin((int) msg.obj, 7);
                break;
            case 415:
                // 增加经验
                addExperience((float) msg.obj, 3);
                break;
            case 417:
                settleSleep();
                break;
            case 602:
                showTipBubble((ToastMessage) msg.obj);
                break;
            case 603:
                hideTipBubble();
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes right after eating, so the bar reflects the food's effect without waiting for the
     * next tick.
     */
    public void useFood(CountedFoodItem item) {
        ((PetManager) model).doEat(item);
        refreshExperience();
    }

    public void startWork() {
        ((PetManager) model).startWork();
    }

    public void stopWork() {
        ((PetManager) model).stopWork();
    }

    public void startSleep() {
        // Both bubbles are hidden before the pet enters sleep.
        hideWantBubble();
        hideTipBubble();
        ((PetManager) model).startSleep();
    }

    public void settleSleep() {
        ((PetManager) model).settleSleep();
    }

    public void levelUp() {
        Logger2.debug("Character", "@dev levelUp: 升级");
        // The new level is announced first. refreshGiftBox may then show the gift button if this
        // level reached GF_LVL, and refreshLevel starts the level-up animation.
        sleepController.sendLevelUp(getLevel());

        refreshGiftBox();
        refreshLevel();
    }

    public void backToGame() {
        Logger2.debug("Character", "@dev :backToGame ");

        ((PetManager) model).resumeGame();
    }

    public void addExperience(float exp, int type) {
        // gainExp decides whether this experience completes a level. Only then does the full
        // level-up path run; otherwise just the state and bar are refreshed.
        if (((PetManager) model).gainExp(exp, type)) {
            levelUp();
        } else {
            refreshExperience();
        }

        // The amount is rounded half up for the floating "+n" text: 2.4 gives 2, 2.5 gives 3, and
        // 0.4 gives 0, which shows no text. Negative amounts never float.
        int e = (int) (exp + 0.5f);
        if (e > 0) {
            AnimationUtils2.floatText(expText,
                    "+" + e,
                    -expText.getTranslationY(),
                    900L);
        }

    }

    /**
     * Returns PetManager's result unchanged. Within this class the coin label is written only by
     * refreshAll, not here.
     */
    public boolean updateCoin(int coin, int way) {
        Logger2.debug("Character", "@dev updateCoin: " + coin + " changeFrom: " + way);
        return ((PetManager) model).updateCoin(coin, way);
    }

    private void refreshAll() {
        refreshExperience();
        setLevelText(getLevel());
        setMultipleText(getAccelerate());
        setMoneyText(getCoins());
    }

    public void refreshLevel() {
        if (animator != null) {
            // The animation starts before the progress is set. While it runs,
            // setExperienceProgress ignores writes, so this call leaves the bar alone.
            animator.playLevelUp(characterView, getLevel(), getExpPercent());
        }
        setLevelText(getLevel());
        setMultipleText(getAccelerate());
        setExperienceProgress(((PetManager) model).getPetData().getExpPercent());
    }

    private void refreshExperience() {
        // The full pet data is sent on every call, which includes every unskipped tick, before the
        // bar is updated.
        sleepController.sendReward(((PetManager) model).getPetData().getData());
        setExperienceProgress(((PetManager) model).getPetData().getExpPercent());
    }

    // -------------------------get set -----------------------------------------------------------

    public int getSleepCost() {
        return ((PetManager) model).getSleepCost();
    }

    public void wakeUp() {
        ((PetManager) model).wakeUp();
    }

    public int getCoins() {
        return ((PetManager) model).getPetData().getCoin();
    }

    public int getLevel() {
        return ((PetManager) model).getPetData().getLevel();
    }

    public float getAccelerate() {
        return ((PetManager) model).getPetData().getAccelerate();
    }

    public int getExpPercent() {
        return ((PetManager) model).getPetData().getExpPercent();
    }

    public PetState getCharacterState() {
        return ((PetManager) model).getState();
    }

    public boolean canSleep() {
        return ((PetManager) model).canSleep();
    }

    public boolean canEat() {
        return ((PetManager) model).canEat();
    }

    public boolean isSag() {
        return getCharacterState() == PetState.SAG;
    }

    public void showEatEnough() {
        ((PetManager) model).showEatEnough();
    }

    public void showSleepEnough() {
        ((PetManager) model).showSleepEnough();
    }

    // ============================================================================
    public void setLevelText(int count) {
        if (levelText != null) {
            levelText.setText(String.valueOf(count));
        }
    }

    public void setMultipleText(float multiple) {
        if (levelMultipleText != null) {
            // The label shows accelerate plus one, rounded to two decimals. Example: 0.256 becomes
            // 1.256, Math.round(125.6) is 126, and the label reads "×1.26". An accelerate of 0
            // reads "×1.0".
            multiple++;
            multiple = Math.round(multiple * 100.0f) / 100.0f;
            levelMultipleText.setText("×" + String.valueOf(multiple));
        }
    }

    // 升级动画播放时不刷新经验条
    public void setExperienceProgress(int progress) {
        // Progress writes made during the level-up animation are dropped, not queued. The next
        // refresh after the animation sets the bar.
        if (animator != null && animator.isAnimating()) {
            return;
        }
        if (expBar != null) {
            expBar.setProgress(progress);
        }
    }

    public void setMoneyText(int count) {
        if (moneyText != null) {
            moneyText.setText(String.valueOf(count));
        }
    }

    public void showWantBubble() {

        if (characterView == null) {
            return;
        }

        // The bubble stays hidden while the collection view's pick panel is showing or messages
        // have suppressed it.
        if (game.getCollectionView().isPickPanelShowing() || wantSuppressed) {
            return;
        }

        if (wantIcon == null) {
            wantIcon = (ImageButton) characterView.findViewById(R.id.btn_want_icon);
            ScreenUtils.layoutView(wantIcon, 72.0f, 28.0f, 66.0f, 66.0f);
        }
        if (wantBubble == null) {
            wantBubble = (ImageView) characterView.findViewById(R.id.img_want_bubble);
            ScreenUtils.layoutView(wantBubble, 80.0f, 40.0f, 52.0f, 57.0f);
        }

        // Both views are made visible first. In any state other than SAG they are hidden again by
        // hideWantBubble on the same call, so they stay visible only while the pet is in SAG.
        wantBubble.setVisibility(View.VISIBLE);
        wantIcon.setVisibility(View.VISIBLE);

        if (isSag()) {
            wantIcon.setImageResource(R.drawable.ico_unhappy);
            // Sent on every call while the pet is in SAG, which includes every unskipped tick.
            sleepController.sendAfterDelay(0L);

            // 显示了想要愿望的时候，把临时气泡也去掉
            hideTipBubble();
        } else {
            hideWantBubble();
        }
    }

    public void hideWantBubble() {
        Logger2.debug("Character", "@dev hideWantBubble: ");
        if (wantBubble != null)
            wantBubble.setVisibility(View.GONE);
        if (wantIcon != null)
            wantIcon.setVisibility(View.GONE);
    }

    // 临时显示的气泡
    private void showTipBubble(ToastMessage toast) {
        if (characterView == null || toast == null) {
            return;
        }

        // A negative duration never expires. Zero expires at once and is hidden by the next tick.
        if (toast.duration < 0) {
            tipExpireTime = -1;
        } else {
            tipExpireTime = System.currentTimeMillis() + toast.duration;
        }

        // The bubble and its tagged text view are looked up once per inflated layout; onPause
        // clears both references.
        if (tipBubble == null) {
            tipBubble = (LinearLayout) characterView.findViewById(R.id.tip_bubble_layout);
            tipText = (TextView) tipBubble.findViewWithTag("text");
            ScreenUtils.layoutView(tipBubble, 13.0f, 49.0f, 125.0f, 87.0f);
        }

        tipText.setText(toast.text);
        tipBubble.setVisibility(View.VISIBLE);
    }

    private void hideTipBubble() {
        // tipExpireTime is not reset here, so after an expiry onTick calls this again on each tick
        // until a new tip sets a new time.
        if (tipBubble != null) {
            tipBubble.setVisibility(View.GONE);
        }
    }

    public void refreshGiftBox() {
        // The gift level defaults to 2 when unset. Below it, only sendGiftLevel is sent, and an
        // existing button is left as it is.
        int giftLevel = PlayerPreference.getInstance(context).getInt("GF_LVL", 2);

        if (getLevel() < giftLevel) {
            sleepController.sendGiftLevel(giftLevel);
            return;
        }

        // The listener is attached only when the button is first bound for the current layout, so
        // repeated refreshes do not add listeners.
        if (giftButton == null) {
            giftButton = (Button) characterView.findViewById(R.id.btn_gift_box);

            ScreenUtils.layoutView(giftButton, 20.0f, 200.5f, 33.0f, 36.0f);

            giftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sleepController.sendShowGiftPanel();
                }
            });
        }

        // Every refresh at or above the gift level shows the button and re-sends the gift-box
        // notification.
        giftButton.setVisibility(View.VISIBLE);

        sleepController.sendShowGiftBox();
    }

    /**
     * Only hides the button, when the level is below giftLevel. Showing it again is left to
     * refreshGiftBox.
     */
    public void updateGiftBox(int giftLevel) {
        if (getLevel() < giftLevel) {
            if (giftButton != null) {
                giftButton.setVisibility(View.GONE);
            }
        }
    }

    public void playMoneyAnimation() {
        moneyAnim1.setVisibility(View.VISIBLE);
        moneyAnim2.setVisibility(View.VISIBLE);
        moneyAnim3.setVisibility(View.VISIBLE);
        moneyAnim4.setVisibility(View.VISIBLE);

        // All four slides use the same start and end offsets, scaled by ScreenUtils, and differ
        // only in start delay: 0, 100, 200 and 300 ms.
        animator.playSlide(moneyAnim1, (ScreenUtils.scaleX(0.0f)), -(ScreenUtils.scaleX(41.0f)), (ScreenUtils.scaleY(0.0f)), -(ScreenUtils.scaleY(142.0f)), 0L);
        animator.playSlide(moneyAnim2, (ScreenUtils.scaleX(0.0f)), -(ScreenUtils.scaleX(41.0f)), (ScreenUtils.scaleY(0.0f)), -(ScreenUtils.scaleY(142.0f)), 100L);
        animator.playSlide(moneyAnim3, (ScreenUtils.scaleX(0.0f)), -(ScreenUtils.scaleX(41.0f)), (ScreenUtils.scaleY(0.0f)), -(ScreenUtils.scaleY(142.0f)), 200L);
        animator.playSlide(moneyAnim4, (ScreenUtils.scaleX(0.0f)), -(ScreenUtils.scaleX(41.0f)), (ScreenUtils.scaleY(0.0f)), -(ScreenUtils.scaleY(142.0f)), 300L);
    }
}
