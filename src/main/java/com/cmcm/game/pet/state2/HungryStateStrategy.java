package com.cmcm.game.pet.state2;

import com.cmcm.game.pet.attribute.PetAttributes;
import com.cmcm.game.pet.control.PetStateResolver;
import com.cmcm.game.pet.state.PetState;
import com.cmcm.game.util.GameConfig;
import com.cmcm.game.util.MiscUtils;

/**
 * Handles a HUNGRY pet. getStateAt decays both values for the elapsed time. getNextState is the
 * catch-up after re-entering the game.
 */
public class HungryStateStrategy implements PetStateResolver {

    @Override
    public PetState getStateAt(PetAttributes petData, float elapsed) {
        //如果状态是饥饿状态
        petData.decayVitality(elapsed);
        // Both values decay before the checks, so the state reflects the end of the interval.
        petData.decaySatiety(elapsed);

        final PetState state;
        /*
           * satiety <= 0 && vitality > 0 为饥饿状态
           * satiety > 0 && vitality <= 0 为困倦状态
           * satiety <= 0 && vitality <= 0 为委靡状态
           * satiety > 0 && vitality > 0 为闲置状态
         */
        if (petData.getSatiety() <= 0 && petData.getVitality() > 0) {
            state = PetState.HUNGRY;
        } else if (petData.getSatiety() > 0 && petData.getVitality() <= 0) {
            state = PetState.SLEEPY;
        } else if (petData.getSatiety() <= 0 && petData.getVitality() <= 0) {
            state = PetState.SAG;
        } else if (petData.getSatiety() > 0 && petData.getVitality() > 0) {
            state = PetState.IDLE;
        } else {
            // Reached only when a value is NaN, since every real pair matches one branch above.
            state = PetState.HUNGRY;
        }
        return state;
    }

    @Override
    public PetState getNextState(PetAttributes petData, float elapsed) {
        //重新进游戏

        final float vitality;
        // Vitality drains only from level 2 up, clamped to [0, vitalityMax]. Example: vitality 50,
        // extra rate 2, elapsed 10 gives 30. Below level 2 it is set to GameConfig.getNoLimit().
        if (petData.getLevel() >= 2) {
            vitality = MiscUtils.clampFloat(petData.getVitality() - elapsed * petData.getExtraVitality(), 0,
                    petData.getVitalityMax());
        } else {
            vitality = GameConfig.getNoLimit();
        }
        final PetState state;
        // Satiety is not recomputed here, so the result is HUNGRY or SAG, never IDLE or SLEEPY.
        if (vitality > 0) {
            state = PetState.HUNGRY;
        } else {
            state = PetState.SAG;
        }
        petData.setVitality(vitality);
        return state;
    }

    @Override
    public PetState getState(PetAttributes petData) {
        return null;
    }


}
