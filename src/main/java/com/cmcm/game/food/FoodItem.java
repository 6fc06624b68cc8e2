/*
 * The constructor sets type, name, price, calories and weight. Code, rank and popularity stay 0
 * until a subclass in the package assigns them.
 */
package com.cmcm.game.food;

public class FoodItem {
    int calories;
    int code;
    String name;
    int popularity;
    int price;
    int rank;
    FoodType type;
    double weight;

    public FoodItem(FoodType type, String name, int price, int calories, double weight) {
        this.name = name;
        this.type = type;
        this.price = price;
        this.calories = calories;
        this.weight = weight;
    }

    public int getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public int getPrice() {
        return this.price;
    }

    public int getCalories() {
        return this.calories;
    }

    public double getWeight() {
        return this.weight;
    }

    public int getRank() {
        return this.rank;
    }

    public int getPopularity() {
        return this.popularity;
    }
}
