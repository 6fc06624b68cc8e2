/*
 * Resolves state during a work break. The live step decays satiety and vitality but always stays
 * in WORKING_BREAK. Catch-up returns WORKING_BREAK without touching either value. getState picks
 * the state to leave the break for, testing the both-empty case first.
 */
package com.cmcm.game.pet.state2;

import com.cmcm.game.pet.attribute.PetAttributes;
import com.cmcm.game.pet.control.PetStateResolver;
import com.cmcm.game.pet.state.PetState;

public class WorkingBreakStateStrategy implements PetStateResolver {
    @Override
    public PetState getStateAt(PetAttributes petData, float elapsed) {
        petData.decayVitality(elapsed);
        petData.decaySatiety(elapsed);
        return PetState.WORKING_BREAK;
    }

    @Override
    public PetState getNextState(PetAttributes petData, float elapsed) {
        return PetState.WORKING_BREAK;
    }


    /**
     * Chooses the state after the break. SAG when both values are empty.
     */
    @Override
    public PetState getState(PetAttributes petData) {
        final PetState state;
                /*
           * 当前 饱腹 satiety <= 0 为饥饿状态
           * 当前 精力 vitality <= 0 为困倦状态
           * 其余为闲置状态
         */
        if (petData.getSatiety() <= 0 && petData.getVitality() <= 0) {
            state = PetState.SAG;
        } else if (petData.getSatiety() <= 0) {
            state = PetState.HUNGRY;
        } else if (petData.getVitality() <= 0) {
            state = PetState.SLEEPY;
        } else {
            state = PetState.IDLE;
        }
        return state;
    }
}
