/*
 * Kinds of food an item can be: bread, cake or drink.
 */
package com.cmcm.game.food;

public enum FoodType {
    BREAD,
    CAKE,
    DRINK
}
