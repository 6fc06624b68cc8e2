package com.cmcm.game.decoration.model.contract;

import com.cmcm.game.decoration.model.bean.SlotEntry;

/**
 * The player's choice of decoration for each slot.
 */
public interface SlotItemModelContract {
    void updateSlotItem(SlotEntry slotItem);
}
