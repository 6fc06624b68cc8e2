package com.cmcm.game.decoration.model.enums;

/**
 * State of a decoration for the player: locked by level, not bought, bought but not placed, placed in its slot. Saved by value.
 */
public enum ItemState {
    LOCK(0), UNOWN(1), UNUSE(2), USE(3);

    private final int value;

    ItemState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The constant with that value; the first one for an unknown value. */
    public static ItemState fromValue(int value) {
        for (ItemState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return values()[0];
    }
}
