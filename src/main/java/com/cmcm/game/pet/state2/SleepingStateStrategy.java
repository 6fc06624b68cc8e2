/*
 * Resolves state while the pet sleeps: satiety decays while vitality recovers. The experience
 * earned from recovered vitality builds up in a PlayerPreference float, so it persists between
 * ticks and across a resume. getStateAt is the live tick. It reports progress each tick, or, once
 * vitality reaches its max, signals finish and picks HUNGRY or IDLE. getNextState is the catch-up
 * on returning to the game. It splits the elapsed time into recovery up to full and, past that
 * point, drain. checkWake and getQuickRecoverCost are reached from PetStateMachine.
 */
package com.cmcm.game.pet.state2;

import android.content.Context;

import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.pet.attribute.PetAttributes;
import com.cmcm.game.pet.control.PetStateResolver;
import com.cmcm.game.pet.state.PetState;
import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.game.util.GameConfig;
import com.cmcm.game.util.MiscUtils;
import com.cmcm.launcher.utils.logging.Logger2;

public class SleepingStateStrategy implements PetStateResolver {

    Context context;
    GameMessenger messenger;
    public SleepingStateStrategy(Context context, GameMessenger gameMessenger) {
        this.context = context;
        this.messenger = gameMessenger;
    }

    @Override
    public PetState getStateAt(PetAttributes petData, float elapsed) {
        petData.decaySatiety(elapsed);
        // The return of recoverVitality, scaled by the sleep experience rate, is added to the
        // stored total. Reading the total and then writing it back adds only this tick's share.
        float temp = petData.recoverVitality(elapsed) * GameConfig.getSleepExpRate() +
                PlayerPreference.getInstance(context).getFloat("PL_SLEEP_TEMP_EXP ", 0);
        PlayerPreference.getInstance(context).putFloat("PL_SLEEP_TEMP_EXP ", temp);

        final PetState state;
        // Sleep ends when vitality reaches or passes its max. Until then the pet stays SLEEPING
        // whatever its satiety.
        if (petData.getVitality() >= petData.getVitalityMax()) {
            messenger.sendFinish();
            if (petData.getSatiety() <= 0) {
                state = PetState.HUNGRY;
            } else if (petData.getSatiety() > 0) {
                state = PetState.IDLE;
            } else {
                state = PetState.SLEEPING;
            }
        } else {
            // While vitality is below max, each tick sends the remaining recovery minutes and then
            // schedules a delayed message with zero delay.
            messenger.sendSleepReport(petData.getRecoverMinutes());
            messenger.sendAfterDelay(0);
            state = PetState.SLEEPING;
        }
        return state;
    }

    @Override
    public PetState getNextState(PetAttributes petData, float elapsed) {
        final float satiety = MiscUtils.clampFloat(petData.getSatiety() - petData.getExtraSatiety()
                * elapsed, 0, petData.getSatietyMax());

        final float vitality;

        final PetState end;
        // t is the time needed to refill vitality at the extra exp rate. Example: max 100,
        // vitality 40 and rate 2 give t 30.
        float t = (petData.getVitalityMax() - petData.getVitality())
                / petData.getExtraExp();
        // If elapsed does not pass t, the pet is still refilling at the end of the interval, so it
        // stays SLEEPING.
        if (elapsed <= t) {
            vitality = MiscUtils.clampFloat(petData.getVitalityMax(), 0,
                    petData.getVitality() + elapsed * petData.getExtraExp());
            // Experience for the vitality recovered in this interval is added to the stored total.
            float temp = (vitality - petData.getVitality()) * GameConfig.getSleepExpRate() +
                    PlayerPreference.getInstance(context).getFloat("PL_SLEEP_TEMP_EXP ", 0);
            PlayerPreference.getInstance(context).putFloat("PL_SLEEP_TEMP_EXP ", temp);
            end = PetState.SLEEPING;

        } else {
            // Vitality reached max at t, then drained for the remaining elapsed - t at the extra satiety
            // rate. Example: max 100, elapsed 50, t 30, rate 1 gives 80.
            vitality = MiscUtils.clampFloat(petData.getVitalityMax()-(elapsed - t)*petData.getExtraSatiety(), 0, petData.getVitalityMax());
            // Both-empty is checked first, so SAG wins over HUNGRY and SLEEPY.
            if (satiety <= 0 && vitality <= 0) {
                end = PetState.SAG;
            } else if (satiety <= 0) {
                end = PetState.HUNGRY;
            } else if (vitality <= 0) {
                end = PetState.SLEEPY;
            } else {
                end = PetState.IDLE;
            }
            // Experience for a completed sleep is the remaining gap (max minus the vitality at the
            // start of this interval) times the rate. It is read before setVitality below overwrites vitality.
            float temp = (petData.getVitalityMax() - petData.getVitality()) * GameConfig.getSleepExpRate() +
                    PlayerPreference.getInstance(context).getFloat("PL_SLEEP_TEMP_EXP ", 0);
            PlayerPreference.getInstance(context).putFloat("PL_SLEEP_TEMP_EXP ", temp);
        }

        // Satiety drains at the extra satiety rate in both branches and is clamped to [0,
        // satietyMax].
        petData.setSatiety(satiety);
        petData.setVitality(vitality);

        return end;
    }

    //唤醒
    public PetState checkWake(PetAttributes petData) {
        //顺便发个通知
        messenger.sendHideSleepReport();

        // Sends the hide-report message first. The pet then wakes HUNGRY only when satiety is
        // empty and vitality is positive; every other case, even empty vitality, wakes it IDLE.
        final PetState state;
        if (petData.getSatiety() <= 0 && petData.getVitality() > 0) {
            state = PetState.HUNGRY;
        } else if (petData.getSatiety() > 0 && petData.getVitality() > 0) {
            state = PetState.IDLE;
        } else {
            state = PetState.IDLE;
        }

        return state;
    }

    /**
     * Prices a refill of vitality to max, charged per point at the rate of its band. Points above
     * the upper border cost the green rate, points between the borders the yellow rate, and points
     * below the lower border the red rate. Example: max 100, low limit 0.2 and range 0.3 give
     * borders 20 and 50. Then vitality 10 with rates 1, 2 and 3 costs 50 + 60 + 30 = 140.
     */
    public int getQuickRecoverCost(PetAttributes petData) {
        float petStatusMax = petData.getVitalityMax();
        float petStatusGtoYBorderLine = petStatusMax*GameConfig.getVitalityLowLimit();
        float petStatusYtoBBorderLine = petStatusMax*(GameConfig.getVitalityLowLimit()+GameConfig.getVitalityRange());
        float petQuickRateG = GameConfig.getQuickCostGreen();
        float petQuickRateY = GameConfig.getQuickCostYellow();
        float petQuickRateB = GameConfig.getQuickCostRed();
        float coin = 0.0f;
        if (petData.getVitality() <= petStatusGtoYBorderLine) {//处于红色
            coin += petQuickRateG*(petStatusMax-petStatusYtoBBorderLine);
            coin += petQuickRateY*(petStatusYtoBBorderLine-petStatusGtoYBorderLine);
            coin += petQuickRateB*(petStatusGtoYBorderLine-petData.getVitality());
        } else if (petData.getVitality() <= petStatusYtoBBorderLine) {//处于黄色
            coin += petQuickRateG*(petStatusMax-petStatusYtoBBorderLine);
            coin += petQuickRateY*(petStatusYtoBBorderLine-petData.getVitality());
        } else {                                     //处于绿色
            coin += petQuickRateG*(petStatusMax-petData.getVitality());
        }

        Logger2.debug("SleepingStateStrategy","@dev sleepQuickRecoverCost G:"+petQuickRateG+" Y:"+petQuickRateY+" R:"+petQuickRateB);
        // The cast truncates toward zero, so 140.9 becomes 140.
        return (int)coin;
    }

    @Override
    public PetState getState(PetAttributes petData) {
        return null;
    }
}
