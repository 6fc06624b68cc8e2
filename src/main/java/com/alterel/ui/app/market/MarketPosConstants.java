/*
 * Fixed ad position and package identifiers for the market, plus two helpers that report a
 * search-position ad's click or view.
 */
package com.alterel.ui.app.market;

import android.text.TextUtils;

public class MarketPosConstants {
	private static final String SEARCH_POSID = "301001";
	public static final String GAMESEARCH_PKG = "com.launsou3";
	public static final String APPSEARCH_PKG = "com.launsou2";
	public static final String FIRSTPG_SEARCH_PKG = "com.launsou1";
	public static final String GAME_PKG = "com.Laungames";
	public static final String APPS_PKG = "com.launapps";
	public static final String GP_PKG = "com.launGP";
    
    /**
     * An empty string sends nothing. Otherwise it is turned into an Ad by Ad.createAd and reported
     * under SEARCH_POSID with no subtype.
     */
    public static void doClickReport(String url){
    	if(TextUtils.isEmpty(url))
    		return;
    	MarketUtils.doBuinessDataClickReport(SEARCH_POSID, Ad.createAd(url), null);
    }
    
    public static void doShowReport(String url){
    	if(TextUtils.isEmpty(url))
    		return;
    	MarketUtils.doBuinessDataViewReport(Ad.createAd(url), SEARCH_POSID, null);
    }
}
