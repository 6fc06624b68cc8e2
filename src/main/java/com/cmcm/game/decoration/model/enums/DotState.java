package com.cmcm.game.decoration.model.enums;

/**
 * The new-item dot of a decoration: not unlocked yet, newly unlocked (dot shown), seen. Saved by value.
 */
public enum DotState {
    UNOPEN(0), NEWOPEN(1), PAST(2);

    private final int value;

    DotState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The constant with that value; the first one for an unknown value. */
    public static DotState fromValue(int value) {
        for (DotState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return values()[0];
    }
}
