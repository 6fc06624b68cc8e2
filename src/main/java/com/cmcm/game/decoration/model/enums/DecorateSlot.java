package com.cmcm.game.decoration.model.enums;

/**
 * The decoration slots of the three rooms, by the slot ids of decorate/slotinfo.json: 0-3
 * workroom, 4-9 bedroom, 10-13 dining room.
 */
public enum DecorateSlot {
    WORK_CLOCK(0),
    WORK_TABLE(1),
    WORK_GROUND(2),
    WORK_BOARD(3),
    BED_GROUND(4),
    BED_CABINET(5),
    BED_CARPET(6),
    BED_PILLOW(7),
    BED_LIGHT(8),
    BED_CLOCK(9),
    DINNING_FRIGH(10),
    DINNING_PHOTO(11),
    DINNING_TABLE(12),
    DINNING_GROUND(13);

    private final int slotId;

    DecorateSlot(int slotId) {
        this.slotId = slotId;
    }

    public int getSlotId() {
        return slotId;
    }
}
