/*
 * Drives the cheetah's animations from messages, mapping pet states to looping animation names and
 * pet events to an action animation followed by a next animation. Two fields carry the state:
 * currentState is the state being shown, and baseState is the state to return to after an action.
 * While currentState is working or sleeping, state requests only update baseState. Those two loops
 * hold until an action whose next part is "default" restores baseState. handleMessage picks the
 * path from msg.arg1 and casts msg.obj to the type that path needs.
 */
package com.cmcm.game.libgdx.actor;

import android.os.Message;
import android.util.Log;

import com.b.a.b_2;
import com.b.a.c_2;
import com.b.a.n;
import com.b.a.o;
import com.b.a.p;
import com.b.a.q;
import com.cmcm.game.libgdx.furniture.AnimatedActor;
import com.cmcm.game.libgdx.event.PetEvent;
import com.cmcm.game.pet.state.PetAnimState;
import com.engine.gdx.g;
import com.engine.gdx.graphics.g2d.d_2;

import java.util.HashMap;
import java.util.Map;

public class CheetahActor extends AnimatedActor{

    private PetAnimState currentState = PetAnimState.ANIM_IDLE;
    private PetAnimState baseState = PetAnimState.ANIM_IDLE;

    private Map<PetAnimState, String> stateAnimNames = new HashMap<>();
    private Map<PetEvent, String> actionAnimNames = new HashMap<>();

    /**
     * Loads the skeleton data from cheetah/cheetah.atlas and cheetah/cheetah.json and builds the
     * state from it. It then fills both name maps, which playState and playAction read.
     */
    public CheetahActor(String name) {
        super(name);
        animation = new q();
        atlas = new d_2(g.e.internal("cheetah/cheetah.atlas"));
        o skeletonData = new p(atlas).a(g.e.internal("cheetah/cheetah.json"));
        action = new n(skeletonData);
        action.a(388f, 264f);
        c_2 animationData = new c_2(skeletonData);
        state = new b_2(animationData);
        state.b(1);

        initStateAnimNames();
        initActionAnimNames();
    }

    private void initStateAnimNames() {
        stateAnimNames.put(PetAnimState.ANIM_IDLE, "idle");
        stateAnimNames.put(PetAnimState.ANIM_SLEEPY, "sleepy");
        stateAnimNames.put(PetAnimState.ANIM_HUNGRY, "hungry");
        stateAnimNames.put(PetAnimState.ANIM_SAG, "sick_1");
        stateAnimNames.put(PetAnimState.ANIM_SLEEPING, "sleeping");
        stateAnimNames.put(PetAnimState.ANIM_WORKING, "working");
    }

    // "action#next": the action animation, then the looping animation that follows it
    // ("default" returns to the base state)
    private void initActionAnimNames() {
        actionAnimNames.put(PetEvent.EAT, "eat#default");
        actionAnimNames.put(PetEvent.SLEEP_START, "sleep_start#sleeping");
        actionAnimNames.put(PetEvent.SLEEP_STOP, "sleep_stop#default");
        actionAnimNames.put(PetEvent.WORK_START, "work_start#working");
        actionAnimNames.put(PetEvent.WORK_STOP, "work_stop#default");
        actionAnimNames.put(PetEvent.LEVEL_UP, "levelup#default");
        actionAnimNames.put(PetEvent.HAPPY_NO, "happy_no#default");
        actionAnimNames.put(PetEvent.UNHAPPY_NO, "unhappy_no#default");
    }

    public void playState(PetAnimState state) {
        Log.e("Cheetah", "playCharacterState state: " + state);
        String name = stateAnimNames.get(state);
        Log.e("Cheetah", "playCharacterState name: " + name);
        // States without a mapped name are ignored and change neither field.
        if (name == null) return;

        Log.e("Cheetah", "playCharacterState mCurrentPlayerAnimState1: " + currentState);
        if ( (currentState.equals(PetAnimState.ANIM_WORKING)
                || (currentState.equals(PetAnimState.ANIM_SLEEPING))) ) {
            baseState = state;
            Log.e("Cheetah", "playCharacterState mCurrentPlayerAnimState2: " + currentState);
            return; // working and sleeping have high priority
        }
        Log.e("Cheetah", "playCharacterState mCurrentPlayerAnimState3: " + currentState);

        if (!currentState.equals(state)) {
            currentState = state;
            Log.e("Cheetah", "playCharacterState mCurrentPlayerAnimState4: " + currentState);
        }

        Log.e("Cheetah", "playCharacterState mCurrentPlayerAnimState5: " + currentState);
        // baseState is kept in step so that a later action ending in "default" returns here.
        baseState = state;
        this.state.a(0, name, true);
    }

    public void playAction(PetEvent action) {
        Log.e("Cheetah", "playCharacterAction action: " + action);
        String name = actionAnimNames.get(action);
        if (name == null) return;

        // Every mapped value has exactly one '#', so names always has two entries: the action and
        // the next animation.
        String names[] = name.split("#");
        if (currentState.equals(PetAnimState.ANIM_WORKING)
                || currentState.equals(PetAnimState.ANIM_SLEEPING)) {
            // The level-up action is dropped while working or sleeping; other actions still play.
            if (names[0].equals("levelup"))
                return;
        }

        // Example: WORK_START sets working, and playState(ANIM_HUNGRY) then only updates
        // baseState. WORK_STOP's "default" then sets currentState to hungry and plays "hungry"
        // after "work_stop".
        if (names[1].equals("default")) {
            currentState = baseState;
            names[1] = stateAnimNames.get(currentState);
        } else {
            // Entering working or sleeping this way is what makes playState defer later states to
            // baseState.
            if (names[1].equals("working")) currentState = PetAnimState.ANIM_WORKING;
            if (names[1].equals("sleeping")) currentState = PetAnimState.ANIM_SLEEPING;
        }

        Log.e("Cheetah", "playCharacterAction mCurrentPlayerAnimState: " + currentState);
        this.state.a(0, names[0], false); // for two animations
        this.state.a(0, names[1], true, 0);
    }


    public void playCurrentState() {
        Log.e("Cheetah", "playCurretnState ");
        String name = null;
        if (this.state != null) {
            // currentState is only ever assigned a state that has a name in stateAnimNames, so
            // this lookup finds one whenever the state object exists.
            name = stateAnimNames.get(currentState);
        }
        if (!name.isEmpty()) {
            this.state.a(0, name, true);
            Log.e("Cheetah", "playCurretnState name: " + name);
        }
    }

    public void handleMessage (Message msg) {
        // Codes 403 and 406 both go to playState, 404 goes to playAction and 405 goes to
        // playCurrentState; other codes are ignored.
        switch (msg.arg1) {
            case 404: {
                PetEvent action = (PetEvent) msg.obj;
                playAction(action);
                break;
            }
            case 403: {
                PetAnimState state = (PetAnimState) msg.obj;
                playState(state);
                break;
            }
            case 405: {
                playCurrentState();
                break;
            }
            case 406: {
                PetAnimState anim = (PetAnimState) msg.obj;
                playState(anim);
                break;
            }
        }
    }
}
