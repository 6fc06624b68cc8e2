/*
 * Catalogue record of one decoration slot: its id, the room actor it dresses, its room by id and
 * by name, whether it is forced, and its default decoration. The fields are protected so that
 * SlotEntry can copy them in its constructor. Every field except slotId has a setter.
 */
package com.cmcm.game.decoration.model.bean;

/**
 * A decoration slot of a room (decorate/slotinfo.json). slotName is the name of the room actor
 * the slot dresses, sceneName the RoomType it is in.
 */
public class SlotInfo {
    /**
     * Matches the ids of DecorateSlot, and is the only field that cannot be changed after
     * construction.
     */
    protected int slotId;
    protected String slotName;
    /**
     * sceneId and sceneName are stored separately, and setting one does not update the other.
     */
    protected int sceneId;
    protected String sceneName;
    protected boolean isForce;
    /**
     * These defaults are what SlotEntry.resetDecoration puts back into the slot.
     */
    protected int defDecorationId;
    protected String defDecorationResName;

    public SlotInfo(int slotId, String slotName, int sceneId, String sceneName, boolean isForce, int defDecorationId,
                    String defDecorationResName) {
        this.slotId = slotId;
        this.slotName = slotName;
        this.sceneId = sceneId;
        this.sceneName = sceneName;
        this.isForce = isForce;
        this.defDecorationId = defDecorationId;
        this.defDecorationResName = defDecorationResName;
    }

    public int getSlotId() {
        return slotId;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    /** A forced slot always holds a decoration. */
    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public int getDefDecorationId() {
        return defDecorationId;
    }

    public void setDefDecorationId(int defDecorationId) {
        this.defDecorationId = defDecorationId;
    }

    public String getDefDecorationResName() {
        return defDecorationResName;
    }

    public void setDefDecorationResName(String defDecorationResName) {
        this.defDecorationResName = defDecorationResName;
    }
}
