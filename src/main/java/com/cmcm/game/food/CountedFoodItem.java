package com.cmcm.game.food;

/**
 * A FoodItem carrying a quantity that can be changed after construction.
 */
public class CountedFoodItem extends FoodItem {
    int count;
    float satiety;
    float vitality;
    float expRate;

    public CountedFoodItem(int count, FoodType type, int code, String name, int price, int calories, double weight) {
        super(type, name, price, calories, weight);
        this.code = code;
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * What eating it gives (shop_item.json's "food", "awake" and "experience"): the experience is
     * spread over the points gained, e.g. bread's 10 over 20 satiety is 0.5 a point.
     */
    public void setGains(int satiety, int vitality, int experience) {
        this.satiety = satiety;
        this.vitality = vitality;
        this.expRate = (float) experience / (satiety + vitality);
    }

    public float getSatiety() {
        return this.satiety;
    }

    public float getVitality() {
        return this.vitality;
    }

    public float getExpRate() {
        return this.expRate;
    }
}
