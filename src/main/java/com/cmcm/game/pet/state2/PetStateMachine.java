/*
 * Dispatches pet state logic to one PetStateResolver for each of seven PetStates, all registered
 * in the constructor. queryState, resumeState and updateState look up the resolver for the
 * caller's current state and delegate to getState, getNextState and getStateAt. The state passed
 * in must be one of the seven registered. getWakeState and getRecoverCost reach the sleeping
 * resolver directly through a cast, so the SLEEPING entry must stay a SleepingStateStrategy.
 */
package com.cmcm.game.pet.state2;

import android.content.Context;

import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.pet.attribute.PetAttributes;
import com.cmcm.game.pet.control.PetStateResolver;
import com.cmcm.game.pet.state.PetState;

import java.util.HashMap;
import java.util.Map;

public class PetStateMachine {



    private Context context;
    private GameMessenger messenger;

    private Map<PetState, PetStateResolver> strategies;

    public PetStateMachine(Context context, GameMessenger gameMessenger) {
        this.context = context;
        this.messenger = gameMessenger;
        strategies = new HashMap<PetState, PetStateResolver>();
        strategies.put(PetState.IDLE, new IdleStateStrategy());
        strategies.put(PetState.HUNGRY, new HungryStateStrategy());
        strategies.put(PetState.SLEEPY, new SleepyStateStrategy());
        strategies.put(PetState.SAG, new SagStateStrategy());
        // Only the sleeping and working resolvers take the context and messenger, because they
        // write preferences and send messages. The other five hold no fields.
        strategies.put(PetState.SLEEPING, new SleepingStateStrategy(context, messenger));
        strategies.put(PetState.WORKING, new WorkingStateStrategy(context, messenger));
        strategies.put(PetState.WORKING_BREAK, new WorkingBreakStateStrategy());
    }

    public PetState queryState(PetState petState, PetAttributes petData) {
        return strategies.get(petState).getState(petData);
    }

    public PetState resumeState(PetState petState, PetAttributes petData, float delta) {
        return strategies.get(petState).getNextState(petData, delta);
    }

    public PetState updateState(PetState petState, PetAttributes petData, float delta) {
        return strategies.get(petState).getStateAt(petData, delta);
    }

    public PetState getWakeState(PetAttributes petData) {
        return ((SleepingStateStrategy) strategies.get(PetState.SLEEPING)).checkWake(petData);
    }

    public int getRecoverCost(PetAttributes petData) {
        return ((SleepingStateStrategy) strategies.get(PetState.SLEEPING)).getQuickRecoverCost(petData);
    }
}
