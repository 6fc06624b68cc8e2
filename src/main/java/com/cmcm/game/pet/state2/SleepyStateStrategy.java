/*
 * Resolves state for a SLEEPY pet. getStateAt decays satiety and vitality for the elapsed time and
 * maps the pair. Satiety empty with vitality left gives HUNGRY, both positive gives IDLE, and both
 * empty gives SAG. The remaining case, satiety left but vitality empty, stays SLEEPY. The catch-up
 * getNextState changes only satiety and returns SAG or SLEEPY.
 */
package com.cmcm.game.pet.state2;

import com.cmcm.game.pet.attribute.PetAttributes;
import com.cmcm.game.pet.control.PetStateResolver;
import com.cmcm.game.pet.state.PetState;
import com.cmcm.game.util.MiscUtils;

public class SleepyStateStrategy implements PetStateResolver {

    @Override
    public PetState getStateAt(PetAttributes petData, float elapsed) {
        //如果状态是困倦状态

        petData.decayVitality(elapsed);
        petData.decaySatiety(elapsed);

        final PetState state;
        /*
            * satiety <= 0 && vitality > 0 为饥饿状态
            * satiety > 0 && vitality > 0 为闲置状态
            * satiety <= 0 && vitality <= 0 为委靡状态
            * 其余为困倦状态
          */

        if (petData.getSatiety() <= 0 && petData.getVitality() > 0) {
            state = PetState.HUNGRY;
        } else if (petData.getSatiety() > 0 && petData.getVitality() > 0) {
            state = PetState.IDLE;
        } else if (petData.getSatiety() <= 0 && petData.getVitality() <= 0) {
            state = PetState.SAG;
        } else {                     // satiety > 0 && vitality <= 0
            state = PetState.SLEEPY;
        }

        return state;
    }

    @Override
    public PetState getNextState(PetAttributes petData, float elapsed) {
        // Only satiety moves during catch-up; vitality is left as it was. Example: satiety 30,
        // rate 0.2, elapsed 200 gives 0 and SAG.
        final float satiety = MiscUtils.clampFloat(petData.getSatiety() - elapsed * petData.getExtraSatiety(), 0, petData.getSatietyMax());


        final PetState nextState;
        // Vitality is not read here, so catch-up never moves a sleepy pet to IDLE or HUNGRY.
        if (satiety <= 0) {
            nextState = PetState.SAG;
        } else {
            nextState = PetState.SLEEPY;
        }

        petData.setSatiety(satiety);
        return nextState;
    }

    @Override
    public PetState getState(PetAttributes petData) {
        return null;
    }


}
