/*
 * Counted food storage keyed by food type, where add and remove report success, with one shared
 * maximum count.
 */
package com.cmcm.game.shop.items;

import com.cmcm.game.food.CountedFoodItem;
import com.cmcm.game.food.FoodType;

public interface ItemStore {
	public boolean addCount(FoodType type, int count);
	public boolean removeCount(FoodType type, int count);
	public int getCount(FoodType type);
	public CountedFoodItem getItem(FoodType type);
	public int getMaxCount();
}
