/*
 * Callback that reports the new count of one food type.
 */
package com.cmcm.game.food.view;

import com.cmcm.game.food.FoodType;

public interface FoodListener {
    void updateFoodCount(FoodType foodType, int count);
}
