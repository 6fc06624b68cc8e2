/*
 * Pet states keyed by integer codes, adding WORKING_BREAK beyond the animation states. fromValue
 * returns null for an unmatched code such as 4, so callers must check the result.
 */
package com.cmcm.game.pet.state;

public enum PetState {
    IDLE(0),	// 正常
    SLEEPY(1),	// 困了
    HUNGRY(2),	// 饿了
    SAG(3),		// 松垮
    SLEEPING(5),// 睡着
    WORKING(6),		// 工作
    WORKING_BREAK(7);	// 工作结束，休息

    int value;

    PetState(int value){
        this.value = value;
    }

    public static PetState fromValue(int value) {
        for (PetState state : PetState.values()) {
            if(state.value == value) {
                return state;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
