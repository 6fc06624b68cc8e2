/*
 * Wraps a ShopStoreImpl for the shop view and listens for date changes so the store can refresh
 * its items. Price lookup turns an item's price type into a coin amount.
 */
package com.cmcm.game.shop.manager;

import android.content.Context;

import com.cmcm.game.DateChangeNotifier;
import com.cmcm.game.GameUiModules;
import com.cmcm.game.food.PriceType;
import com.cmcm.game.food.ShopItem;
import com.cmcm.game.shop.store.ShopStore;
import com.cmcm.game.shop.store.ShopStoreImpl;

import java.util.ArrayList;

public class ShopManager implements DateChangeNotifier.OnDateChangeListener
{
	private ShopStore store;
	private DateChangeNotifier eventManager = null;
	private Context context;

	public ShopManager(Context context, GameUiModules game)
	{
		this.context = context;
		store = new ShopStoreImpl(this.context);

		eventManager = game.getGameManager().getDateNotifier();
		// Without a date notifier, no refresh is ever triggered from here.
		if (eventManager != null)
		{
			eventManager.addListener(this);
		}
	}

	public ArrayList<ShopItem> getItems()
	{
		return store.getItems();
	}

	public void cycleDiscount(int pos)
	{
		store.cycleDiscount(pos);
	}

	public int getPrice(int pos)
	{
		int price = 0;
		// FREE costs 0, DISCOUNT uses the item's rank value and any other type uses its popularity
		// value.
		PriceType priceType = store.getItem(pos).getPriceType();
		if (priceType.equals(PriceType.FREE))
		{
			price = 0;
		} else if (priceType.equals(PriceType.DISCOUNT))
		{
			price = store.getItem(pos).getRank();
		} else
		{
			price = store.getItem(pos).getPopularity();
		}
		return price;
	}

	public ShopItem getItem(int i)
	{
		return store.getItem(i);
	}

	@Override
	public void onDateChanged(String date)
	{
		store.refresh(date);

	}
}
