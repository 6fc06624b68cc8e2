/*
 * Sends search analytics events. Each public method turns its arguments into strings and passes
 * them to UserBehaviorIpcManager's report call as alternating key and value pairs under a fixed
 * event or table name. The theme search methods all go through reportSearchEvent, which fills
 * unused fields with defaults. The wallpaper methods choose between two names from their from
 * argument. No state is kept, so the methods can be called in any order.
 */
package com.telbenex.launcher.theme.search;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

public class SearchStats {
	
	/**
	 * 开始搜索进入，2 为默认进入
	 */
	public static void reportDefaultSearchBegin() {
		SearchStats.reportSearchBegin((byte) 2);
	}

	/**
	 * 开始搜索进入
	 */
	public static void reportSearchBegin(byte begin) {
		// A bare begin event carries click 0, keyword "none", back 0 and result 0.
		SearchStats.reportSearchEvent(begin, (byte) 0, "none", (byte) 0, 0);
	}

	public static void reportSearchClick(byte begin, byte click) {
		SearchStats.reportSearchEvent(begin, click, "none", (byte) 0, 0);
	}

	public static void reportSearchClickResult(byte begin, byte click, String keyword, int result) {
		SearchStats.reportSearchEvent(begin, click, keyword, (byte) 0, result);
	}

	/**
	 * Byte and int fields are sent as decimal text, so begin 2 becomes "2"; keyword is passed
	 * through as given.
	 */
	public static void reportSearchEvent(byte begin, byte click, String keyword, byte back, int result) {
		UserBehaviorIpcManager.getInstance().report(false, "launcher_theme_search", "begin",
				String.valueOf(begin), "click", String.valueOf(click), "keyword", keyword, "back",
				String.valueOf(back), "result", String.valueOf(result));
	}
	
	public static void reportWallpaperSearchBegin(int from,String source){
		// Only from equal to 2 selects the plain wallpaper name; any other value, such as 0 or 3,
		// selects the diy name, and the methods below follow the same rule.
		String event = from == 2 ? "launcher_wallpaper_search_begin" : "launcher_diy_wallpaper_search_begin";
		UserBehaviorIpcManager.getInstance().report(false, event, "source",source);
	}
	
	public static void reportWallpaperSearchResult(int from ,byte click,String keyword,int result,byte reason){
		String tableName = from == 2 ? "launcher_wallpaper_search" : "launcher_diy_wallpaper_search";
		String normalTableName = from == 2 ? "launcher_wallpaper_search1" : "launcher_diy_wallpaper_search1";
		UserBehaviorIpcManager.getInstance().report(false, tableName, "click",String.valueOf(click),"keyword",keyword,"result",String.valueOf(result),"reason",String.valueOf(reason));
		// The same four fields are reported a second time, with the first flag true, under the
		// name ending in 1.
		UserBehaviorIpcManager.getInstance().report(true, normalTableName, "click",String.valueOf(click),"keyword",keyword,"result",String.valueOf(result),"reason",String.valueOf(reason));
	}
	
	public static void reportWallpaperSearchNoResult(int from ,String click){
		
		String tableName = from == 2 ? "launcher_wallpaper_search_noresult" : "launcher_diy_wallpaper_search_noresult";
		UserBehaviorIpcManager.getInstance().report(false, tableName, "click",click);
	}
	
	public static void reportWallpaperSearchClick(int from ,String wid){
		String tableName = from == 2 ? "launcher_wallpaper_search_click" : "launcher_diy_wallpaper_search_click";
		UserBehaviorIpcManager.getInstance().report(false, tableName, "wid",wid);
	}
	
	public static void reportBigViewClick(String click,String wid){
		UserBehaviorIpcManager.getInstance().report(false, "launcher_wallpaper_bigview", "click",click,"wid",wid);
	}
	

}
