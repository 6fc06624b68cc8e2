package com.cmcm.game.decoration.model.bean;

/**
 * What the room scene shows in one slot: the actor named slotName, in the room sceneName, at frame
 * decorationIndex of its atlas region (-1 hides it).
 */
public class Ingredient {
    private final String slotName;
    private final int decorationIndex;
    private final String sceneName;

    public Ingredient(String slotName, int decorationIndex, String sceneName) {
        this.slotName = slotName;
        this.decorationIndex = decorationIndex;
        this.sceneName = sceneName;
    }

    public String getSlotName() {
        return slotName;
    }

    public int getDecorationIndex() {
        return decorationIndex;
    }

    public String getSceneName() {
        return sceneName;
    }
}
