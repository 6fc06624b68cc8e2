/*
 * Animation states keyed by integer codes, with no code 4. fromValue falls back to ANIM_IDLE for
 * any unmatched code, unlike PetState.fromValue, which returns null.
 */
package com.cmcm.game.pet.state;

public enum PetAnimState {

    ANIM_IDLE(0),	// 正常
    ANIM_SLEEPY(1),	// 困了
    ANIM_HUNGRY(2),	// 饿了
    ANIM_SAG(3),		// 松垮
    ANIM_SLEEPING(5), // 睡着
    ANIM_WORKING(6); // 工作

    int value;

    PetAnimState(int value) {
        this.value = value;
    }

    public static PetAnimState fromValue(int value) {
        for (PetAnimState state : PetAnimState.values()) {
            if(state.value == value) {
                return state;
            }
        }
        return ANIM_IDLE;
    }

    public int getValue() {
        return value;
    }
}
