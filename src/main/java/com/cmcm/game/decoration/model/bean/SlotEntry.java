/*
 * Pairs a catalogue slot with the decoration currently placed in it, holding that decoration's id
 * and resource name. setItem places a DecorationItem by copying both values. resetDecoration puts
 * back the slot's defaults from SlotInfo. The copying constructor reads the protected fields of
 * SlotInfo directly.
 */
package com.cmcm.game.decoration.model.bean;

/**
 * A slot with the decoration the player placed in it; -1 for none.
 */
public class SlotEntry extends SlotInfo {
    private int decorationId;
    private String decorationResName;

    public SlotEntry(int slotId, String slotName, int sceneId, String sceneName, boolean isForce, int defDecorationId,
                     String defDecorationResName, int decorationId, String decorationResName) {
        super(slotId, slotName, sceneId, sceneName, isForce, defDecorationId, defDecorationResName);
        this.decorationId = decorationId;
        this.decorationResName = decorationResName;
    }

    /**
     * Copies the values, which are primitives or immutable strings, so later setters on info do
     * not change this entry.
     */
    public SlotEntry(SlotInfo info, int decorationId, String decorationResName) {
        this(info.slotId, info.slotName, info.sceneId, info.sceneName, info.isForce, info.defDecorationId,
                info.defDecorationResName, decorationId, decorationResName);
    }

    public int getDecorationId() {
        return decorationId;
    }

    public void setDecorationId(int decorationId) {
        this.decorationId = decorationId;
    }

    public String getDecorationResName() {
        return decorationResName;
    }

    public void setDecorationResName(String decorationResName) {
        this.decorationResName = decorationResName;
    }

    /** Places the decoration in this slot. */
    public void setItem(DecorationItem item) {
        // The id and the resource name are always set together, so they keep describing the same
        // decoration; the item's own state is not changed here.
        this.decorationId = item.getDecorationId();
        this.decorationResName = item.getResName();
    }

    /** Puts the slot's default decoration back. */
    public void resetDecoration() {
        // Restores both fields from the defaults stored in SlotInfo, so the slot again shows its
        // catalogue default.
        this.decorationId = defDecorationId;
        this.decorationResName = defDecorationResName;
    }
}
