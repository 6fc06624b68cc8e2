package com.cmcm.game.shop.control;

import android.content.Context;

import com.cmcm.game.food.CountedFoodItem;
import com.cmcm.game.food.FoodType;
import com.cmcm.game.shop.items.ItemStore;
import com.cmcm.game.shop.items.MapItemStore;
import com.cmcm.game.food.view.FoodListener;

/**
 * Controller class for communicating with game
 *
 */
public class ShopController {

	private Context context;
	private ItemStore store;
	private FoodListener saver;
	
	/**
	 * MainConstructor
	 * @param context Context of parent class
	 */
	public ShopController(Context context, FoodListener saver) {
		this.context = context;
		this.saver = saver;
		// The store loads its items and saved counts from context right away.
		store = new MapItemStore(context);
	}
	
	/**
	 * Add items to store
	 * @param item Item to add
	 * @param count Amount to add
	 */
	public boolean addItem(FoodType item, int count) {
		// The store has already persisted the counts. saveAll only notifies the listener.
		boolean ok = store.addCount(item, count);
		if (ok) {
			saveAll();
		}
		return ok;
	}
	
	/**
	 * Remove item from store
	 * @param item Item to remove
	 * @param count Amount to remove
	 * @return True if success 
	 */
	public boolean removeItem(FoodType item, int count) {
		// This is false when the count was already zero, and then the listener is not called.
		boolean ok = store.removeCount(item, count);
		if (ok) {
			saveAll();
		}
		return ok;
	}
	
	/**
	 * Get item from items
	 * @param item Item to retrieve
	 */
	public CountedFoodItem getItem(FoodType item) {
		return store.getItem(item);
	}

	/**
	 * Get the max count of items
	 */
	public int getMaxCount() {
		return store.getMaxCount();
	}
	
	/**
	 * Pass the current counts to the listener
	 */
	public void saveAll() {
		// Only these three types are reported, matching what MapItemStore persists.
		saver.updateFoodCount(FoodType.BREAD, store.getCount(FoodType.BREAD));
		saver.updateFoodCount(FoodType.CAKE, store.getCount(FoodType.CAKE));
		saver.updateFoodCount(FoodType.DRINK, store.getCount(FoodType.DRINK));
	}
}
