/*
 * Holds the shop's item list and keeps each item's price type, availability and two dates in
 * ShopPreference, under keys built from the item id. The constructor parses items from the asset,
 * then writes starting values on the first run and restores the stored ones otherwise. refresh
 * applies the day-count rules when the date changes, and cycleDiscount advances an item's price
 * type after a purchase.
 */
package com.cmcm.game.shop.store;

import android.content.Context;

import com.cmcm.game.food.PriceType;
import com.cmcm.game.food.ShopItem;
import com.cmcm.game.preference.ShopPreference;
import com.cmcm.game.shop.data2.ShopDataHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ShopStoreImpl implements ShopStore
{

	private ArrayList<ShopItem> items = new ArrayList<>();
	private Context context = null;

	public ShopStoreImpl(Context context)
	{
		this.context = context;
		String textFromFile = ShopDataHelper.readAssetText("shop/shop_item.json", context);
		ShopDataHelper.parseItems(textFromFile, items);
		// Defaults to true, so only the first construction takes the initialization branch; the
		// flag is cleared after the loop.
		boolean firstInit = ShopPreference.getInstance(context).getBoolean("first_init_data", true);

		ShopItem item = null;
		for (int i = 0; i < items.size(); i++)
		{
			item = items.get(i);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String date = formatter.format(System.currentTimeMillis());

			if (firstInit)
			{
				// Keys per item id: the bare id holds the price type, first_refesh_flag+id the
				// availability, first_refesh_data+id the start date kept as summary, and
				// refesh_date+id the date kept as details.
				ShopPreference.getInstance(context).putString(Integer.toString(item.getId()), PriceType.FREE.toString());
				item.setPriceType(PriceType.FREE);

				ShopPreference.getInstance(context).putBoolean("first_refesh_flag" + Integer.toString(item.getId()), item.isAvailable());
				ShopPreference.getInstance(context).putString("first_refesh_data" + Integer.toString(item.getId()), date);

				if (item.isAvailable())
				{
					Calendar today = Calendar.getInstance();
					SimpleDateFormat formatterStock = new SimpleDateFormat("yyyy-MM-dd");// 时间格式化的格式
					// Adding to DAY_OF_WEEK moves the calendar forward by stock days, so an
					// available item with stock 7 gets a refresh date seven days after today.
					today.add(Calendar.DAY_OF_WEEK, (item.getStock()));
					String strLimit = formatterStock.format(today.getTime());
					ShopPreference.getInstance(context).putString("refesh_date" + Integer.toString(item.getId()), strLimit);
					item.setSummary(date);
					item.setDetails(strLimit);
				} else
				{
					// On the first run an unavailable item gets no summary, and its details date
					// is today.
					ShopPreference.getInstance(context).putString("refesh_date" + Integer.toString(item.getId()), date);
					item.setDetails(date);
				}
			} else
			{
				// Missing keys fall back to FREE, unavailable and today's date.
				String strPriceType = ShopPreference.getInstance(context).getString(Integer.toString(item.getId()), PriceType.FREE.toString());
				item.setPriceType(PriceType.valueOf(strPriceType));
				boolean available = ShopPreference.getInstance(context).getBoolean("first_refesh_flag" + Integer.toString(item.getId()), false);
				item.setAvailable(available);
				String strFirstData = ShopPreference.getInstance(context).getString("first_refesh_data" + Integer.toString(item.getId()), date);
				item.setSummary(strFirstData);
				String strRefeshData = ShopPreference.getInstance(context).getString("refesh_date" + Integer.toString(item.getId()), date);
				item.setDetails(strRefeshData);
			}

		}
		if (firstInit)
		{
			ShopPreference.getInstance(context).putBoolean("first_init_data", false);
		}
	}

	@Override
	public ArrayList<ShopItem> getItems()
	{
		return items;
	}

	@Override
	public ShopItem getItem(int pos)
	{
		return items.get(pos);
	}

	@Override
	public void refresh(String date)
	{

		ShopItem item = null;
		for (int i = 0; i < items.size(); i++)
		{
			item = items.get(i);

			// An available item becomes unavailable once stock days have passed since its summary
			// date; refresh never sets the flag back to true.
			if (item.isAvailable() == true)
			{
				if (ShopDataHelper.daysBetween(items.get(i).getSummary(), date) >= item.getStock())
				{
					ShopPreference.getInstance(context).putBoolean("first_refesh_flag" + Integer.toString(item.getId()), false);
					item.setAvailable(false);
					ShopPreference.getInstance(context).putString("refesh_date" + Integer.toString(item.getId()), date);
					item.setDetails(date);
					ShopPreference.getInstance(context).putString(Integer.toString(item.getId()), PriceType.FREE.toString());
					item.setPriceType(PriceType.FREE);
				}
			} else
			{
				// An unavailable item's price resets to FREE every limit days counted from its
				// details date. With limit 1, the first refresh on a later day resets it and
				// restarts the count.
				if (ShopDataHelper.daysBetween(items.get(i).getDetails(), date) >= item.getLimit())
				{
					ShopPreference.getInstance(context).putString(Integer.toString(item.getId()), PriceType.FREE.toString());
					item.setPriceType(PriceType.FREE);
					ShopPreference.getInstance(context).putString("refesh_date" + Integer.toString(item.getId()), date);
					item.setDetails(date);
				}
			}

		}
	}

	@Override
	public void cycleDiscount(int pos)
	{
		// Reads the stored type rather than the in-memory one, defaulting to NONE when nothing is
		// saved.
		String strPriceType = ShopPreference.getInstance(context).getString(Integer.toString(items.get(pos).getId()), PriceType.NONE.toString());
		// NONDISCOUNT is terminal. Any other type moves to the constant declared right after it in
		// PriceType, so that enum's order defines the price progression.
		if (!PriceType.valueOf(strPriceType).equals(PriceType.NONDISCOUNT))
		{
			int nextPrice = PriceType.valueOf(strPriceType).ordinal() + 1;
			items.get(pos).setPriceType(PriceType.values()[nextPrice]);
			ShopPreference.getInstance(context).putString(Integer.toString(items.get(pos).getId()), PriceType.values()[nextPrice].toString());
		}
	}
}
