/*
 * Joins a catalogue decoration with the player's state: buy time, ItemState and new-item dot. One
 * constructor takes the state as its saved int; the other copies the fields from a DecorationInfo
 * and takes the state as an enum. setDecorationInfo later refreshes the catalogue fields, such as
 * price or bonus, while the id and the player fields stay unchanged.
 */
package com.cmcm.game.decoration.model.bean;

import com.cmcm.game.decoration.model.enums.DotState;
import com.cmcm.game.decoration.model.enums.ItemState;

/**
 * A catalogue decoration with the player's state: when it was bought (-1 when not owned), its
 * ItemState and its new-item dot.
 */
public class DecorationItem extends DecorationInfo {
    private long buyTime;
    private ItemState state;
    private DotState dotState;

    public DecorationItem(int decorationId, String name, int slotId, int usefulLife, int openLevel, float bonus, int price,
                          String resName, long buyTime, int stateId, DotState dotState) {
        super(decorationId, name, slotId, usefulLife, openLevel, bonus, price, resName);
        this.buyTime = buyTime;
        // An unknown saved value falls back to LOCK, since fromValue returns the first constant.
        this.state = ItemState.fromValue(stateId);
        this.dotState = dotState;
    }

    public DecorationItem(DecorationInfo info, long buyTime, ItemState state, DotState dotState) {
        // The state goes through getValue and back through fromValue, which gives the same
        // constant; state must not be null.
        this(info.decorationId, info.name, info.slotId, info.usefulLife, info.openLevel, info.bonus, info.price,
                info.resName, buyTime, state.getValue(), dotState);
    }

    /** Takes the catalogue values of the info, keeping the player's state. */
    public void setDecorationInfo(DecorationInfo info) {
        // decorationId is not taken from info, so the item keeps its identity even if info
        // describes another decoration.
        this.name = info.name;
        this.slotId = info.slotId;
        this.usefulLife = info.usefulLife;
        this.openLevel = info.openLevel;
        this.bonus = info.bonus;
        this.price = info.price;
        this.resName = info.resName;
    }

    public long getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(long buyTime) {
        this.buyTime = buyTime;
    }

    public ItemState getState() {
        return state;
    }

    public void setState(ItemState state) {
        this.state = state;
    }

    public DotState getDotState() {
        return dotState;
    }

    public void setDotState(DotState dotState) {
        this.dotState = dotState;
    }

    /**
     * Only NEWOPEN shows the dot; UNOPEN and PAST both give false.
     */
    public boolean isNewOpen() {
        return dotState == DotState.NEWOPEN;
    }
}
