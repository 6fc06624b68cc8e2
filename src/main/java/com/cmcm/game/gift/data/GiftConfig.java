/*
 * Reads gift/gift.json from the app assets and turns the entry for a given level into a GiftLevel.
 * readAsset joins the file's lines with no separators; on an IOException it prints the stack trace
 * and returns whatever it read, which may be an empty string. loadLevel parses the text as a JSON
 * array and builds a GiftLevel from each object whose "level" matches the requested one. It
 * returns null when no entry matches or when parsing fails before a match.
 */
package com.cmcm.game.gift.data;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftConfig {

	/**
	 * 读取assets文件
	 */
	public static String readAsset(Context context, String name) {
		StringBuilder sb = new StringBuilder();
		AssetManager am = context.getAssets();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(
					am.open(name), "utf-8"));
			String next = "";
			// readLine drops the line endings, so the lines are joined directly, which keeps JSON
			// structure intact.
			while (null != (next = br.readLine())) {
				sb.append(next);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != br) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 加载各个关的礼包内容
	 */
	public static GiftLevel loadLevel(Context context, int level) {
		GiftLevel gl = null;
		String json = readAsset(context, "gift/gift.json");
		try {
			JSONArray giftArray = new JSONArray(json);
			for (int i = 0; i < giftArray.length(); i++) {
				JSONObject giftObj = giftArray.getJSONObject(i);
				// The loop does not stop at a match, so when several entries share a level the
				// last one wins.
				if (null != giftObj && level == giftObj.getInt("level")) {
					gl = new GiftLevel(giftObj.getInt("level"),
							giftObj.getInt("coin"),
							(float) giftObj.getDouble("exp"),
							giftObj.getInt("bread"), giftObj.getInt("cake"),
							giftObj.getInt("drink"));
				}
			}
		} catch (JSONException e) {
			// A JSONException, for example a missing key, ends the scan, and whatever match was
			// already found is returned.
			e.printStackTrace();
		}
		return gl;
	}

}
