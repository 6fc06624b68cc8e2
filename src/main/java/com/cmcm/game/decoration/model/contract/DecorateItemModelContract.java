package com.cmcm.game.decoration.model.contract;

import com.cmcm.game.decoration.model.bean.DecorationItem;

/**
 * The player's decorations: refreshed for expiry and unlocks, updated one by one.
 */
public interface DecorateItemModelContract {
    void refreshData();

    void updateItem(DecorationItem item);
}
