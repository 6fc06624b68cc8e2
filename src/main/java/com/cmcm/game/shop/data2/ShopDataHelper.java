/*
 * Loads shop item definitions: readAssetText returns an asset file's text, parseItems turns a JSON
 * array of items into ShopItem objects, and daysBetween counts whole calendar days between two
 * yyyy-MM-dd strings for the refresh rules. parseItems takes each item's per-item numbers from
 * GameConfig arrays by position.
 */
package com.cmcm.game.shop.data2;

import android.content.Context;
import android.content.res.AssetManager;

import com.cmcm.game.food.FoodType;
import com.cmcm.game.food.ShopItem;
import com.cmcm.game.util.ArrayUtils;
import com.cmcm.game.util.GameConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDataHelper
{
	// 从asset中读取文本文件
	public static String readAssetText(String pFileName, Context context)
	{
		StringBuilder buf = new StringBuilder();
		BufferedReader bf = null;
		try
		{
			AssetManager assets = context.getAssets();
			// Uses the platform default charset, and readLine strips line terminators, so lines
			// are appended back to back.
			bf = new BufferedReader(new InputStreamReader(assets.open(pFileName)));
			String line;
			while ((line = bf.readLine()) != null)
			{
				buf.append(line);
			}
		} catch (IOException e)
		{
			// On a read error the text gathered so far is returned, which is empty if the asset
			// could not be opened.
			e.printStackTrace();
		} finally
		{
			if (bf != null)
			{
				try
				{
					bf.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return buf.toString();
	}

	// 将Json数据解析成相应的映射对象
	public static void parseItems(String result, ArrayList<ShopItem> shops)
	{
		try
		{
			// Config arrays are indexed by the item's position in the JSON array, not by its id.
			// Each must have at least as many entries as there are items, because a shorter one
			// throws ArrayIndexOutOfBoundsException, which is not caught here.
			int[] limit = ArrayUtils.toIntArray(GameConfig.getShopLimit());
			int[] stock = ArrayUtils.toIntArray(GameConfig.getShopStock());
			int[] rank = ArrayUtils.toIntArray(GameConfig.getShopRank());
			int[] popularity = ArrayUtils.toIntArray(GameConfig.getShopPopularity());
			int[] value = ArrayUtils.toIntArray(GameConfig.getShopValue());
			float[] discount = ArrayUtils.toFloatArray(GameConfig.getShopDiscount());

			JSONArray jsonObjs = null;
			jsonObjs = new JSONArray(result);
			for (int i = 0; i < jsonObjs.length(); i++)
			{
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				ShopItem shopItems = null;
				if (null != jsonObj)
				{
					int id = jsonObj.getInt("id");
					String name = jsonObj.getString("name");
					String item_type = jsonObj.getString("item_type");
					// valueOf throws IllegalArgumentException for a name that is not a FoodType
					// constant.
					FoodType type = FoodType.valueOf(item_type);
					int food = jsonObj.getInt("food");
					int awake = jsonObj.getInt("awake");
					int experience = jsonObj.getInt("experience");
					int first_refesh = jsonObj.getInt("first_refesh");
					boolean first_refesh_flag = jsonObj.getBoolean("first_refesh_flag");
					String icon = jsonObj.getString("icon");
					String content = jsonObj.getString("content");
					// value holds two entries per item: item i uses value[2i] and value[2i+1], so
					// item 1 reads value[2] and value[3].
					shopItems = new ShopItem(id, name, type, popularity[i], rank[i], (value[i * 2 + 0]), value[i * 2 + 1], first_refesh, first_refesh_flag, stock[i], limit[i], icon, content, discount[i]);
				}
				shops.add(shopItems);
			}

		} catch (JSONException e)
		{
			// A JSONException stops parsing, and items added before it stay in the list.
			e.printStackTrace();
		}
	}

	public static int daysBetween(String smdate, String bdate)
	{
		long between_days = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try
		{
			Date smdatef = sdf.parse(smdate);
			Date bdatef = sdf.parse(bdate);
			// Both dates parse to UTC midnight, so the millisecond difference is an exact multiple
			// of 86,400,000. A start three days before the end gives 3, and reversed arguments
			// give -3.
			between_days = (bdatef.getTime() - smdatef.getTime()) / (1000 * 3600 * 24);

		} catch (ParseException e)
		{
			// If either string fails to parse, 0 is returned.
			e.printStackTrace();
		}
		return (int) between_days;
	}
}
