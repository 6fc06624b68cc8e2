/*
 * Resolves a PetState from PetAttributes: the current state, the state at a given time, and the
 * next state after that time.
 */
package com.cmcm.game.pet.control;

import com.cmcm.game.pet.attribute.PetAttributes;
import com.cmcm.game.pet.state.PetState;

public interface PetStateResolver {

    public PetState getState(PetAttributes infoData);

    public PetState getStateAt(PetAttributes infoData, float time);

    public PetState getNextState(PetAttributes infoData, float time);

}
