package com.cmcm.game.food;

/**
 * A FoodItem carrying a quantity that can be changed after construction.
 */
public class CountedFoodItem extends FoodItem {
    int count;

    public CountedFoodItem(int count, FoodType type, int code, String name, int price, int calories, double weight) {
        super(type, name, price, calories, weight);
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
