package com.cmcm.game.decoration.model.bean;

/**
 * A decoration of the catalogue (decorate/decorationinfo.json). usefulLife is in days (-1 for
 * ever), bonus is the experience bonus while owned, price -1 marks the slot's default decoration
 * and resName ends with the digit of its frame in the room's atlas.
 */
public class DecorationInfo {
    protected int decorationId;
    protected String name;
    protected int slotId;
    protected int usefulLife;
    protected int openLevel;
    protected float bonus;
    protected int price;
    protected String resName;

    public DecorationInfo(int decorationId, String name, int slotId, int usefulLife, int openLevel, float bonus, int price, String resName) {
        this.decorationId = decorationId;
        this.name = name;
        this.slotId = slotId;
        this.usefulLife = usefulLife;
        this.openLevel = openLevel;
        this.bonus = bonus;
        this.price = price;
        this.resName = resName;
    }

    public int getDecorationId() {
        return decorationId;
    }

    /** The name of the string resource with the decoration's title. */
    public String getName() {
        return name;
    }

    public int getSlotId() {
        return slotId;
    }

    public int getUsefulLife() {
        return usefulLife;
    }

    public int getOpenLevel() {
        return openLevel;
    }

    public float getBonus() {
        return bonus;
    }

    public int getPrice() {
        return price;
    }

    public String getResName() {
        return resName;
    }
}
