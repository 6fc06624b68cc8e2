/*
 * Builds the shop's food items from a JSON asset: readAsset returns the asset text, and loadItems
 * makes one counted item per array entry, with its saved count from preferences and its position
 * and scale from game config.
 */
package com.cmcm.game.shop.data;

import android.content.Context;
import android.content.res.AssetManager;

import com.cmcm.game.food.CountedFoodItem;
import com.cmcm.game.food.FoodType;
import com.cmcm.game.preference.PropPreference;
import com.cmcm.game.util.ArrayUtils;
import com.cmcm.game.util.GameConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDataLoader {

	public static String readAsset(String path, Context context) {
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		try {
			AssetManager assetlist = context.getAssets();
			reader = new BufferedReader(new InputStreamReader(assetlist.open(path)));
			String line = null;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			// On an IOException the text read so far, possibly empty, is returned.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return builder.toString();
	}
	
	public static void loadItems(Context context, String json, 
			HashMap<FoodType, CountedFoodItem> items) {
		try {
			int[] xy = ArrayUtils.toIntArray(GameConfig.getItemPositions());
			float[] sc = ArrayUtils.toFloatArray(GameConfig.getItemScales());
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (jsonObject != null) {
					int id = jsonObject.getInt("id");
					String name = jsonObject.getString("name");
					String item = jsonObject.getString("item_type");
					int count = PropPreference
							.getInstance(context)
							.getInt(FoodType.valueOf(item).toString(), 0);
					// Entry i takes xy[i*2] and xy[i*2+1] as its position and sc[i] as its scale,
					// so n entries need at least 2n position values and n scales.
					CountedFoodItem cnt = new CountedFoodItem(count, 
							FoodType.valueOf(item), id,
							name, xy[i*2], xy[i*2+1], sc[i]);
					cnt.setGains(jsonObject.getInt("food"), jsonObject.getInt("awake"), jsonObject.getInt("experience"));
					// Items are keyed by type, so a later entry with the same item_type replaces
					// an earlier one.
					items.put(FoodType.valueOf(item), cnt);
				}
			}
		} catch (JSONException e) {
			// A JSON error stops the loop, and items already put stay in the map.
			e.printStackTrace();
		}
	}
}
