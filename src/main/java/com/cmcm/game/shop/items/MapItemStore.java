package com.cmcm.game.shop.items;

import android.content.Context;

import com.cmcm.game.food.CountedFoodItem;
import com.cmcm.game.food.FoodType;
import com.cmcm.game.preference.PropPreference;
import com.cmcm.game.shop.data.ShopDataLoader;
import com.cmcm.game.util.GameConfig;

import java.util.HashMap;

public class MapItemStore implements ItemStore {
	private Context context = null;
	/**
	 * This is read once when the class loads.
	 */
	private static final int MAX_COUNT = GameConfig.getMaxItemCount(); 
	
	private HashMap<FoodType, CountedFoodItem> items = 
			new HashMap<FoodType, CountedFoodItem>();
	
	/**
	 * Main constructor
	 */
	public MapItemStore(Context context) {
		// This fills items from shop/shop_item.json with saved counts. Only the types listed there
		// can be passed below.
		this.context = context;
		ShopDataLoader.loadItems(this.context, 
				ShopDataLoader.readAsset("shop/shop_item.json", context), items);
	}

	/**
	 * Add to store
	 * @param item Item to add
	 * @param count Amount to add
	 */
	@Override
	public boolean addCount(FoodType item, int count) {
		// item must be a type loaded from the asset; otherwise dst is null.
		CountedFoodItem dst = items.get(item);
		if (dst.getCount() == MAX_COUNT) {
			return false;
		} else if (dst.getCount() + count > MAX_COUNT) {
			count = MAX_COUNT;
		} else {
			count = dst.getCount() + count;
		}
		dst.setCount(count);
		saveCounts();
		return true;
	}
	
	/**
	 * Remove from store
	 * @param item Item to remove
	 * @param count Amount to remove
	 * @return True if success 
	 */
	@Override
	public boolean removeCount(FoodType item, int count) {
		CountedFoodItem dst = items.get(item);
		// This returns false only when the count is already zero. Otherwise it floors at zero,
		// e.g. 3 minus 5 stores 0.
		if (dst.getCount() > 0) {
			if (dst.getCount() - count > 0) {
				count = dst.getCount() - count;
			} else {
				count = 0;
			}
			dst.setCount(count);
			saveCounts();
			return true;
		}
		return false;
	}

	/**
	 * Get count of item
	 * @param item Item to retrieve
	 */
	@Override
	public int getCount(FoodType item) {
		CountedFoodItem dst = items.get(item);
		return dst.getCount();
	}
	
	/**
	 * Get item from items
	 * @param item Item to retrieve
	 */
	@Override
	public CountedFoodItem getItem(FoodType item) {
		return items.get(item);
	}

	/**
	 * Get the max count of items
	 */
	@Override
	public int getMaxCount() {
		return MAX_COUNT;
	}
	
	/**
	 * Commit changes using preferences
	 */
	private void saveCounts() {
		// Only BREAD, CAKE and DRINK are persisted, so all three must be present in items.
		PropPreference
		.getInstance(context)
		.putInt(FoodType.BREAD.toString(), items.get(FoodType.BREAD).getCount());
		PropPreference
		.getInstance(context)
		.putInt(FoodType.CAKE.toString(), items.get(FoodType.CAKE).getCount());
		PropPreference
		.getInstance(context)
		.putInt(FoodType.DRINK.toString(), items.get(FoodType.DRINK).getCount());
	}
}
