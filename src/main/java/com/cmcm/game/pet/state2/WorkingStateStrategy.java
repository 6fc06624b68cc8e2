/*
 * Resolves state while the pet works and builds up work earnings in the PlayerPreference float
 * PL_WORK_EARN. getStateAt is the live tick: after decaying both values it either adds this tick's
 * earnings and stays WORKING, or sends the stop, work-ended and timed-tick messages and moves to
 * WORKING_BREAK. getNextState is the catch-up on re-entering the game. It projects both values
 * over the elapsed time, picks the next state and adds a segment-based estimate of the offline
 * earnings. Both paths read the stored total and write back the sum, and nothing here resets it.
 */
package com.cmcm.game.pet.state2;

import android.content.Context;
import android.util.Log;

import com.cmcm.game.earnings.SegmentBuilder;
import com.cmcm.game.earnings.SegmentStack;
import com.cmcm.game.libgdx.event.PetEvent;
import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.pet.attribute.PetAttributes;
import com.cmcm.game.pet.control.PetStateResolver;
import com.cmcm.game.pet.state.PetState;
import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.game.util.GameConfig;
import com.cmcm.game.util.MiscUtils;
import com.cmcm.launcher.utils.logging.Logger2;

public class WorkingStateStrategy implements PetStateResolver {

    Context context;
    GameMessenger messenger;

    public WorkingStateStrategy(Context context, GameMessenger gameMessenger) {
        this.context = context;
        this.messenger = gameMessenger;
    }

    @Override
    public PetState getStateAt(PetAttributes petData, float elapsed) {
        petData.decayVitality(elapsed);
        petData.decaySatiety(elapsed);

        // Work continues only while both values stay strictly positive; zero on either ends the
        // shift. Earnings are figured from the ratios after this tick's decay.
        if (petData.getVitality() > 0 && petData.getSatiety() > 0) {

            applyWorkEarning(petData, elapsed);
            return PetState.WORKING;

        } else {
            //如果状态是 break
            messenger.sendActor(PetEvent.WORK_STOP);
            messenger.sendWorkEnded();

            messenger.sendTimedTick(0);

            return PetState.WORKING_BREAK;
        }
    }

    @Override
    public PetState getNextState(PetAttributes petData, float elapsed) {
        //如果状态是工作状态
        //重新进游戏
        final float satiety = MiscUtils.clampFloat(petData.getSatiety() - petData.getExtraSatiety()
                * elapsed, 0, petData.getSatietyMax());

        final float vitality;
        // Below level 2, vitality is set to GameConfig.getNoLimit() instead of draining, the same
        // as in the other catch-up resolvers.
        if (petData.getLevel() >= 2) {
            vitality = MiscUtils.clampFloat(petData.getVitality() - petData.getExtraVitality() * elapsed, 0,
                    petData.getVitalityMax());
        } else {
            vitality = GameConfig.getNoLimit();
        }

        final PetState end;
        if (satiety <= 0 && vitality <= 0) {//饥饿和困倦，就进入委靡
            end = PetState.SAG;
        } else if (satiety <= 0) {          //饥饿，进入饥饿
            end = PetState.HUNGRY;
        } else if (vitality <= 0) {         //困倦，进入困倦
            end = PetState.SLEEPY;
        } else {                            //都不是，说明是，工作状态
            end = PetState.WORKING;
        }

        // Earnings are computed before setSatiety and setVitality below, so the estimate starts
        // from the values the pet had when it left.
        float workEarn = calcWorkEarning(petData, elapsed) + PlayerPreference.getInstance(context).getFloat("PL_WORK_EARN", 0);
        PlayerPreference.getInstance(context).putFloat("PL_WORK_EARN", workEarn);
        petData.setSatiety(satiety);
        petData.setVitality(vitality);
        Log.d("WorkingStateStrategy", "@dev backToGame: WORKING -> " + end.toString());
        return end;

    }

    public int calcWorkEarning(PetAttributes petData, float elapsed) {
        // Zero or negative elapsed returns 0 before any division or any segment is built.
        if (elapsed <= 0) {
            return 0;
        }

        float earn = 0;

        // Working time is capped where satiety or vitality would run out. Example: satiety 50 at
        // rate 0.5 lasts 100, vitality 30 at rate 0.5 lasts 60, so elapsed 200 gives 60. Below level 2
        // vitality sets no cap.
        float delta = Math.min(elapsed, Math.min(petData.getSatiety() / petData.getExtraSatiety(),
                petData.getLevel() >= 2 ? petData.getVitality() / petData.getExtraVitality() : Float.MAX_VALUE));

        // Builds one segment stack per value from its max, its current level, the capped duration
        // and its drain rate, then merges the two. Each popped merged segment works out its own
        // share at the work rate.
        SegmentStack satietyStack = SegmentBuilder.buildSegments(
                petData.getSatietyMax(), petData.getSatiety(),
                delta, petData.getExtraSatiety());

        SegmentStack vitalityStack = SegmentBuilder.buildSegments(
                petData.getVitalityMax(), petData.getVitality(),
                delta, petData.getExtraVitality());

        SegmentStack mergeStack = SegmentBuilder.mergeSegments(satietyStack, vitalityStack);


        Logger2.debug("WorkingStateStrategy","@dev backToGame: 开始计算后台打工");

        // Popping empties mergeStack, so earn sums each merged segment once.
        while (!mergeStack.isEmpty()) {
            earn += mergeStack.pop().calcEarning(GameConfig.getWorkRate());
            Logger2.debug("WorkingStateStrategy", "@dev backToGame earnCoin: " + earn);
        }

        satietyStack.clear();
        vitalityStack.clear();
        mergeStack.clear();
        Logger2.debug("WorkingStateStrategy","@dev backToGame 后台打工总收入： "+earn);
        // The cast drops the fractional coins. getNextState adds this int to the stored float.
        return (int) earn;
    }

    /**
     * 工作中，按饱腹与精力的折损累计打工收益
     */
    public void applyWorkEarning(PetAttributes petData, float delta) {

        // rate is a discount summed from two bands, one per value. A ratio below the low limit
        // adds getRateLow, below the low limit plus the range adds getRateMid, and otherwise adds
        // getRateHigh. Example: both ratios high and getRateHigh 0.1 give rate 0.2, so the tick
        // earns workRate × 0.8 × delta.
        float rate = 0.0f;
        // 饱腹度折损
        if (petData.getSatietyRatio() < GameConfig.getSatietyLowLimit()) {
            rate += GameConfig.getRateLow();
        } else if (petData.getSatietyRatio() < (GameConfig.getSatietyLowLimit() + GameConfig.getSatietyRange())) {
            rate += GameConfig.getRateMid();
        } else {
            rate += GameConfig.getRateHigh();
        }

        // 精力折损
        if (petData.getVitalityRatio() < GameConfig.getVitalityLowLimit()) {
            rate += GameConfig.getRateLow();
        } else if (petData.getVitalityRatio() < (GameConfig.getVitalityLowLimit() + GameConfig.getVitalityRange())) {
            rate += GameConfig.getRateMid();
        } else {
            rate += GameConfig.getRateHigh();
        }

        Logger2.logRemote("WorkingStateStrategy","@dev workUpdate: discount"+rate);

        // Clamping to [0, 1] keeps 1 - rate between 0 and 1. So, for a non-negative work rate and
        // delta, a tick never earns a negative amount or more than workRate × delta.
        rate = MiscUtils.clamp01(rate);

        float temp = PlayerPreference.getInstance(context).getFloat("PL_WORK_EARN", 0) +
                GameConfig.getWorkRate() * (1 - rate) * delta;
        PlayerPreference.getInstance(context).putFloat("PL_WORK_EARN", temp);

        // The UI gets the truncated running total, not this tick's increment.
        messenger.sendWorkEarnings((int) temp);

        Logger2.logRemote("WorkingStateStrategy","@dev workUpdate 打工收益："+temp+"打工折损："+rate);

    }

    @Override
    public PetState getState(PetAttributes petData) {
        return null;
    }
}
