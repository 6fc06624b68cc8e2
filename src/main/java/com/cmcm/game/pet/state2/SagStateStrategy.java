/*
 * Resolves state for a SAG pet. getStateAt applies satiety and vitality decay for the elapsed
 * time, then maps the two values to a state. Both empty stays SAG, both positive becomes IDLE,
 * only vitality empty becomes SLEEPY, and only satiety empty becomes HUNGRY. The catch-up
 * getNextState leaves both values untouched and always returns SAG.
 */
package com.cmcm.game.pet.state2;

import com.cmcm.game.pet.attribute.PetAttributes;
import com.cmcm.game.pet.control.PetStateResolver;
import com.cmcm.game.pet.state.PetState;
import com.cmcm.launcher.utils.logging.Logger2;

public class SagStateStrategy implements PetStateResolver {

    @Override
    public PetState getStateAt(PetAttributes petData, float elapsed) {
        //如果状态是委靡状态
        petData.decayVitality(elapsed);
        petData.decaySatiety(elapsed);

        final PetState state;

        if (petData.getSatiety() <= 0 && petData.getVitality() <= 0) {
            state = PetState.SAG;
        } else if (petData.getSatiety() > 0 && petData.getVitality() > 0) {
            state = PetState.IDLE;
        } else if (petData.getSatiety() > 0 && petData.getVitality() <= 0) {
            state = PetState.SLEEPY;
        } else if (petData.getVitality() > 0 && petData.getSatiety() <= 0) {
            state = PetState.HUNGRY;
        } else {
            state = PetState.SAG;
        }
        return state;
    }

    @Override
    public PetState getNextState(PetAttributes petData, float elapsed) {
        Logger2.debug("SagStateStrategy", "@dev backToGame: ANIM_IDLE -> " + "SAG");
        return PetState.SAG;
    }

    @Override
    public PetState getState(PetAttributes petData) {
        return null;
    }
}
