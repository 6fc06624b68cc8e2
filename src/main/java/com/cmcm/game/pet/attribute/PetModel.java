/*
 * Drives the pet's life cycle on top of PetAttributes, holding the current PetState and
 * PetAnimState, the time of the last update and a flag for the "both attributes high" toast, and
 * persisting states and time in PlayerPreference. initData must run before any other method, since
 * attributes stays null until then. updateGame and resumeGame turn wall-clock gaps into seconds
 * and let PetStateMachine propose the next state, which changeState maps to an animation and
 * messages through GameMessenger. Player actions change attributes, settle stored work earnings
 * and sleep experience, and report coins and level-ups to the optional PetCallback.
 */
package com.cmcm.game.pet.attribute;

import android.content.Context;
import android.util.Log;

import com.cmcm.game.R;
import com.cmcm.game.dialog.ToastManager;
import com.cmcm.game.dialog.ToastMessage;
import com.cmcm.game.food.CountedFoodItem;
import com.cmcm.game.libgdx.event.PetEvent;
import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.pet.control.PetCallback;
import com.cmcm.game.pet.state.PetAnimState;
import com.cmcm.game.pet.state.PetState;
import com.cmcm.game.pet.state2.PetStateMachine;
import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.game.util.GameConfig;
import com.cmcm.game.util.GameReportUtils;
import com.cmcm.game.util.MiscUtils;
import com.cmcm.launcher.utils.logging.Logger2;

/**
 * Controller and manage the model
 */
public class PetModel {

    private final String FILE_TAG = "CharacterModel";

    private Context context;
    private PetAttributes attributes;

    private PetAnimState animState;
    private PetState petState;
    /**
     * Computes next, resumed and wake states and the recovery cost; built in the constructor, so
     * it exists before initData.
     */
    private PetStateMachine calculator;
    /**
     * Optional; every use is null-checked.
     */
    private PetCallback updateListener = null;

    private GameMessenger notifier;
    /**
     * Wall-clock milliseconds of the last update, persisted as a string under PL_LAST_TIME; 0
     * means no earlier update, giving a zero first step.
     */
    private long lastTime;
    /**
     * Kept only in memory, so it starts false after each construction.
     */
    private boolean bubbleShown;

    public PetModel(Context context, GameMessenger notifier) {
        this.context = context;
        this.notifier = notifier;
        calculator = new PetStateMachine(context, notifier);
    }

    public void setUpdateListener(PetCallback listener) {
        this.updateListener = listener;
    }

    /**
     * Builds the attributes with the argument context but reads states and time through the
     * constructor's context.
     */
    public void initData(Context context) {
        attributes = new PetAttributes(context);

        int tmpState = PlayerPreference.getInstance(this.context).getInt(
                "PL_PETSTATE", 0);
        petState = PetState.fromValue(tmpState);

        int tmpAnimState = PlayerPreference.getInstance(this.context).getInt(
                "PL_ANIMSTATE", 0);
        animState = PetAnimState.fromValue(tmpAnimState);

        String timeString = PlayerPreference.getInstance(this.context).getString(
                "PL_LAST_TIME", "0");
        // An unparsable stored time falls back to 0, so the next updateGame runs with a zero step.
        try {
            lastTime = Long.parseLong(timeString);
        } catch (Exception e) {
            Log.e(FILE_TAG, "CharacterModel: " + e.getMessage());
            lastTime = 0;
        }
        Logger2.debug(FILE_TAG, "@xyz initData: " + attributes.toString());
        Logger2.debug(FILE_TAG, "@xyz lastTime is: " + MiscUtils.formatDateTime(lastTime));
    }

    public PetState updateGame(long systemTime) {
        float deltaTime = 0;
        if (lastTime != 0) {
            // Milliseconds to seconds: a 1500 ms gap gives 1.5.
            deltaTime = (systemTime - lastTime) * 0.001f;
        }
        lastTime = systemTime;
        PlayerPreference.getInstance(context).putString("PL_LAST_TIME", String.valueOf(lastTime));
        changeState(calculator.updateState(petState, attributes, deltaTime));

        // The toast fires once when both ratios reach 0.95 and is re-armed only when both drop
        // below 0.95; satiety 0.97 with vitality 0.90 neither fires nor re-arms.
        if (bubbleShown) {
            if (attributes.getSatietyRatio() < 0.95f && attributes.getVitalityRatio() < 0.95f) {
                bubbleShown = false;
            }
        } else {
            if (attributes.getSatietyRatio() >= 0.95f && attributes.getVitalityRatio() >= 0.95f) {
                bubbleShown = true;
                notifier.sendToastMessage(new ToastMessage(context.getResources().getString(R.string.bubble_attr_both_enough)));
            }
        }
        Logger2.logRemote(FILE_TAG, "@xyz @updateGame: " + attributes.toString());
        return petState;
    }

    /**
     * Pays stored work earnings only in WORKING_BREAK, truncated to int with source 6, clears
     * them, and sets the next state through setPetState, which leaves animState unchanged.
     */
    public void settleWork() {
        if (petState == PetState.WORKING_BREAK) {
            updateCoin((int) PlayerPreference.getInstance(context).getFloat("PL_WORK_EARN", 0), 6);
            PlayerPreference.getInstance(context).putFloat("PL_WORK_EARN", 0);
            setPetState(calculator.queryState(PetState.WORKING_BREAK, attributes));
        }
    }

    /**
     * set animation and state appropriately after returning to the game
     */
    public void resumeGame() {
        Logger2.debug(FILE_TAG, "@xyz backToGame");
        float deltaTime = 0;
        long pausedTime = System.currentTimeMillis();
        // An empty or bad stored time makes lastTime equal to now, so the gap below is 0.
        String timeString = PlayerPreference.getInstance(context).getString("PL_LAST_TIME", "");
        try {
            lastTime = Long.parseLong(timeString);
        } catch (Exception e) {
            lastTime = pausedTime;
            Log.e(FILE_TAG, "backToGame: " + e.getMessage());
        }
        // Only a stored time not after now yields a gap and is replaced by now; a stored time in
        // the future leaves deltaTime at 0 and lastTime at that value.
        if (lastTime == 0 || lastTime <= pausedTime) {
            deltaTime = (pausedTime - lastTime) * 0.001f;
            lastTime = pausedTime;
            PlayerPreference.getInstance(context).putString("PL_LAST_TIME", String.valueOf(lastTime));
        }

        PetState mayState = calculator.resumeState(petState, attributes, deltaTime);

        // Leaving SLEEPING while away grants the stored sleep experience only when above 1, while
        // wakeUp also accepts exactly 1. The key, trailing space included, is the same one wakeUp
        // and recoverImmediately use.
        if (petState == PetState.SLEEPING && mayState != PetState.SLEEPING) {
            float sleepExp = PlayerPreference.getInstance(context).getFloat("PL_SLEEP_TEMP_EXP ", 0);
            if (sleepExp > 1) {
                gainExp(sleepExp, 1);
                PlayerPreference.getInstance(context).putFloat("PL_SLEEP_TEMP_EXP ", 0);
            }

        } else if (petState == PetState.WORKING) {
            // Paid only when work ended during the pause and at least 1 coin accrued; 3.8 is shown
            // and credited as 3.
            float workCash = PlayerPreference.getInstance(context).getFloat("PL_WORK_EARN", 0);
            if (mayState != PetState.WORKING && workCash >= 1) {
                String workCashFmt = context.getResources().getString(R.string.toast_work_has_earn);
                String formated = String.format(workCashFmt, (int) workCash);
                notifier.sendToast(new ToastManager.ToastParams(formated, 5000L));
                updateCoin((int) workCash, 6);
                Logger2.debug(FILE_TAG, "@xyz 结算之前打工的金币: " + workCash);
                PlayerPreference.getInstance(context).putFloat("PL_WORK_EARN", 0);
            }
        }
        changeState(mayState);
        // Sent even when changeState found no change and therefore sent nothing.
        notifier.sendResumedAnimState(animState);
        Logger2.debug(FILE_TAG, "@xyz backToGame: backTime:" + MiscUtils.formatDateTime(pausedTime) + "\n" +
                "@xyz backToGame: deltaTime: " + deltaTime + "\n" +
                "@xyz backToGame: animState:" + animState);
    }

    public void changeState(PetState mayState) {
        // An unchanged state sends no animation and persists nothing.
        if (mayState == petState) {
            return;
        }
        Logger2.debug(FILE_TAG, "@xyz stateHasChanged: " + petState + " -> " + mayState);
        setPetState(mayState);
        switch (mayState) {
            case IDLE:
                setAnimState(PetAnimState.ANIM_IDLE);
                break;
            case HUNGRY:
                setAnimState(PetAnimState.ANIM_HUNGRY);
                break;
            case SLEEPY:
                setAnimState(PetAnimState.ANIM_SLEEPY);
                break;
            case SAG:
                setAnimState(PetAnimState.ANIM_SAG);
                break;
            case SLEEPING:
                setAnimState(PetAnimState.ANIM_SLEEPING);
                break;
            case WORKING:
                setAnimState(PetAnimState.ANIM_WORKING);
                break;
            case WORKING_BREAK:
                // The animation shows which need is empty, both empty taking precedence: satiety 0
                // with vitality 12 plays ANIM_HUNGRY.
                if (attributes.getVitality() <= 0 && attributes.getSatiety() <= 0) {
                    setAnimState(PetAnimState.ANIM_SAG);
                } else if (attributes.getSatiety() <= 0) {
                    setAnimState(PetAnimState.ANIM_HUNGRY);
                } else if (attributes.getVitality() <= 0) {
                    setAnimState(PetAnimState.ANIM_SLEEPY);
                } else {
                    setAnimState(PetAnimState.ANIM_IDLE);
                }
                break;
            default:
                break;
        }
        // Sent after the switch, so a state without a case resends the previous animation.
        notifier.sendAnimState(animState);

        if (mayState == PetState.WORKING_BREAK) {
            notifier.sendActor(PetEvent.WORK_STOP);
            Logger2.debug(FILE_TAG, "@xyz :petState == WORKING_BREAK ");
        }
    }

    public void setAnimState(PetAnimState state) {
        Logger2.debug(FILE_TAG, "@xyz animStateHasChanged: " + animState + " -> " + state);
        animState = state;
        PlayerPreference.getInstance(context).putInt("PL_ANIMSTATE", animState.getValue());
    }

    public void setPetState(PetState state) {
        petState = state;
        PlayerPreference.getInstance(context).putInt("PL_PETSTATE", petState.getValue());
    }

    /**
     * update coins
     *
     * @param delta      indicates how much money increase or reduce
     * @param changeFrom record where the change comes from
     * @return true if that change succeed, false if failed
     */
    public boolean updateCoin(int delta, int changeFrom) {
        Logger2.debug(FILE_TAG, "@xyz updateCoin: " + delta + " changeFrom: " + changeFrom);
        // coin holds the coin balance, loaded from PL_COIN. A change that would take it below
        // zero is refused and leaves it unchanged.
        if (attributes.getCoin() + delta < 0) {
            return false;
        }
        attributes.addCoin(delta, changeFrom);

        if (updateListener != null) {
            updateListener.setProgress(attributes.getCoin());
        }

        return true;
    }

    public boolean gainExp(float originExp, int type) {
        // Zero or negative experience is ignored and not reported.
        if (originExp <= 0) {
            return false;
        }
        // addExp applies the same factor again: with accelerate 0.5, an input of 10 becomes 15
        // here and adds 22.5 to exp.
        float exp = originExp * (attributes.getAccelerate() + 1);
        Logger2.logRemote(FILE_TAG, "@xyz gainExp 获得经验: " + exp + " 经验MAX：" + attributes.getExpMax());
        boolean result = attributes.addExp(exp);

        if (updateListener != null) {
            updateListener.setProgress(attributes.getCoin());
            updateListener.setSecondaryProgress(attributes.getExpPercent());
        }
        if (result) {
            if (updateListener != null) {
                updateListener.stop();
            }
            notifier.sendLevelUp(attributes.getLevel());
            notifier.sendActor(PetEvent.LEVEL_UP);
        }
        // Reports the scaled value truncated to int; this class passes type 1 for sleep and 2 for
        // eating.
        GameReportUtils.reportPetExpUp((int) exp, type);
        return result;
    }

    /**
     * pay coins to recover vitality at once, granting the sleep experience
     */
    public void recoverImmediately() {
        // Deducts the recovery cost with source 5 before waking.
        updateCoin(-calculator.getRecoverCost(attributes), 5);
        wakeUp();
        // wakeUp has already granted and cleared stored sleep experience of 1 or more, so the
        // stored term is below 1 here; the rest is missing vitality times the sleep rate, e.g. max
        // 100, vitality 30, rate 0.5 gives 35.
        gainExp(PlayerPreference.getInstance(context).getFloat("PL_SLEEP_TEMP_EXP ", 0)
                + (attributes.getVitalityMax() - attributes.getVitality()) * GameConfig.getSleepExpRate(), 1);
        PlayerPreference.getInstance(context).putFloat("PL_SLEEP_TEMP_EXP ", 0);
        // Filled after the reward because the reward is computed from the gap.
        attributes.setVitality(attributes.getVitalityMax());
    }

    /**
     * Ends the sleep without payment (a tap on the bedroom's sleep mask, or vitality full): the
     * sleep experience is granted and vitality stays as it is.
     */
    public void settleSleep() {
        wakeUp();
    }

    public void wakeUp() {
        changeState(calculator.getWakeState(attributes));
        notifier.sendActor(PetEvent.SLEEP_STOP);
        float sleepExp = PlayerPreference.getInstance(context).getFloat("PL_SLEEP_TEMP_EXP ", 0);
        if (sleepExp >= 1) {
            gainExp(sleepExp, 1);
            PlayerPreference.getInstance(context).putFloat("PL_SLEEP_TEMP_EXP ", 0);
        }
    }

    public void doEat(CountedFoodItem food) {
        // Gains are the clamped amounts actually added, so eating near the caps yields less
        // experience: +10 satiety and +5 vitality with rate 2 give 30 before the bonus.
        float satietyGain = attributes.feedSatiety(food.getSatiety());
        float vitalityGain = attributes.restoreVitality(food.getVitality());
        notifier.sendActor(PetEvent.EAT);
        gainExp((satietyGain + vitalityGain) * food.getExpRate(), 2);
        Logger2.logRemote(FILE_TAG, "@xyz doEat: 饥饿值：+" + satietyGain + " 体力值：+" + vitalityGain);
    }

    public void startWork() {
        // Working needs satiety and vitality above 0; on refusal only SLEEPY and HUNGRY get an
        // explaining toast.
        if (canWork()) {
            changeState(PetState.WORKING);
            notifier.sendPlayStart();
            notifier.sendWorkEarnings((int) PlayerPreference.getInstance(context).getFloat("PL_WORK_EARN", 0));
            notifier.sendToastMessage(new ToastMessage(context.getResources().getString(R.string.work_working_tip), -1L));
        } else {
            notifier.sendActor(PetEvent.UNHAPPY_NO);
            if (getPetState() == PetState.SLEEPY) {
                notifier.sendToastMessage(new ToastMessage(context.getResources().getString(R.string.toast_sleepy)));
            } else if (getPetState() == PetState.HUNGRY) {
                notifier.sendToastMessage(new ToastMessage(context.getResources().getString(R.string.toast_hungry)));
            }
        }
    }

    public void stopWork() {
        changeState(PetState.IDLE);
        notifier.sendActor(PetEvent.WORK_STOP);
        float workCash = PlayerPreference.getInstance(context).getFloat("PL_WORK_EARN", 0);
        // Earnings are paid, cleared and the listener restarted only when at least 1 coin accrued.
        if (workCash >= 1) {
            updateCoin((int) workCash, 6);
            PlayerPreference.getInstance(context).putFloat("PL_WORK_EARN", 0);
            if (updateListener != null) {
                updateListener.start();
            }
        }
    }

    public void startSleep() {
        // Sets state and animation directly rather than through changeState, so no sendAnimState
        // message goes out.
        notifier.sendActor(PetEvent.SLEEP_START);
        setPetState(PetState.SLEEPING);
        setAnimState(PetAnimState.ANIM_SLEEPING);
    }

    public void showEatEnough() {
        notifier.sendActor(PetEvent.HAPPY_NO);
        notifier.sendToastMessage(new ToastMessage(context.getResources().getString(R.string.toast_eat_enough)));
    }

    public void showSleepEnough() {
        notifier.sendActor(PetEvent.HAPPY_NO);
        notifier.sendToastMessage(new ToastMessage(context.getResources().getString(R.string.toast_sleep_enough)));
    }

    public PetState getPetState() {
        return petState;
    }

    public PetAttributes getAttributes() {
        return attributes;
    }

    public int getSleepCost() {
        return calculator.getRecoverCost(attributes);
    }

    public boolean canWork() {
        if (attributes.getVitality() <= 0 || attributes.getSatiety() <= 0) return false;
        else return true;
    }

    public boolean canSleep() {
        // Refused when vitality is within 1 of the cap: max 100 with vitality 99.5 returns false,
        // 99 returns true.
        if (attributes.getVitality() > (attributes.getVitalityMax() - 1)) return false;
        else return true;
    }

    public boolean canEat() {
        // Uses >=, so with max 100 a satiety of 99 already refuses eating.
        if (attributes.getSatiety() >= (attributes.getSatietyMax() - 1)) return false;
        else return true;
    }

}
