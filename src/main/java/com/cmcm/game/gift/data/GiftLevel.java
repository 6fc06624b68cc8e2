package com.cmcm.game.gift.data;

/**
 * The gift box of one level, as gift/gift.json lists it.
 */
public class GiftLevel {
    public final int level;
    public final int coin;
    public final float exp;
    public final int bread;
    public final int cake;
    public final int drink;

    public GiftLevel(int level, int coin, float exp, int bread, int cake, int drink) {
        this.level = level;
        this.coin = coin;
        this.exp = exp;
        this.bread = bread;
        this.cake = cake;
        this.drink = drink;
    }
}
