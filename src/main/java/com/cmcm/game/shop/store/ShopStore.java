package com.cmcm.game.shop.store;

import com.cmcm.game.food.ShopItem;

import java.util.ArrayList;

/**
 * The implementation hands out its own list, so changes from refresh and cycleDiscount show
 * through it.
 */
public interface ShopStore
{
	public ArrayList<ShopItem> getItems();

	public ShopItem getItem(int pos);

	/**
	 * Resets the items whose refresh period has passed by the given date.
	 * 
	 * @param date
	 *            date in yyyy-MM-dd format
	 */
	public void refresh(String date);

	/**
	 * Moves the item at the given position on to its next price type.
	 * 
	 * @param pos
	 *            item position
	 */
	public void cycleDiscount(int pos);
}
