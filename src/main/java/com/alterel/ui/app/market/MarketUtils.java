/*
 * Helpers that open a tapped market ad and report ad events. openOrDownloadAdNoDialog chooses how
 * a click opens: a deep link or the installed app, a browser, the in-app web view, or Google Play.
 * For Google Play, smartGo2GooglePlayEx turns the ad link into a Play URL from a cache or an
 * asynchronous parse, and stores the answer in sAdTraceMap. Each report method builds
 * BuinessPublicData for its event, converts the Ad into a BuinessDataItem and runs a reporter. The
 * view and click paths also fire the ad's own tracking URLs on ThreadHelper, and
 * addInstalledStatus marks ads against the installed packages.
 */
package com.alterel.ui.app.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alterel.common.Commons;
import com.alterel.func.cache.PackageManagerWrapper;
import com.alterel.model.BuinessDataItem;
import com.alterel.model.BuinessPublicData;
import com.alterel.service.LocalService;
import com.alterel.ui.app.market.deeplink.DeepLinkUtil;
import com.alterel.ui.app.market.transport.CmMarketHttpClient;
import com.alterel.ui.app.utils.MarketContext;
import com.alterel.ui.app.utils.ParseUrlManager;
import com.alterel.util.BuinessDataReporter;
import com.alterel.util.LruCache;
import com.alterel.util.PicksCallBackHelper;
import com.alterel.util.SearchDataReporter;
import com.alterel.util.ThreadHelper;
import com.adsdk.BrowserParams;
import com.adsdk.ClickResult;
import com.adsdk.ExtraPageAdapter;
import com.adsdk.GlobalAppContext;
import com.cmcm.orion.picks.webview.PicksBrowser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketUtils {

    public static final boolean DEBUG = false;
    // 预加载的ad缓存表的大小限制.
    private static final int AD_TRACE_MAP_LIMIT = 8;
    
    /**
     * Maps an ad's original click URL to the Google Play URL it resolved to; only the parse
     * callback in smartGo2GooglePlayEx fills it. sizeOf returns 1, so the limit of 8 counts
     * entries, and a ninth insert evicts the least recently used one.
     */
    static LruCache<String, String> sAdTraceMap = 
                  new LruCache<String, String>(AD_TRACE_MAP_LIMIT) {
        @Override
        protected int sizeOf(String key, String value) {
            return 1;
        }
    };

    
    /**
     * 添加应用安装卸载状态
     * @param items
     */
    public static void addInstalledStatus(List<? extends Ad> items) {
		// Builds a package-name lookup, then sets installedStatus on each ad: 0 when its package
		// is absent, 2 when the ad's non-negative versionCode is above the installed one,
		// otherwise 1. For example, an ad at version 5 over installed version 3 gets 2, and an ad
		// with versionCode -1 gets 1. A null package list marks every ad 0.
		if (items != null) {
			Map<String, PackageInfo> map = new HashMap<String, PackageInfo>();
			List<PackageInfo> userPkgs = PackageManagerWrapper.getInstance().getUserPkgInfoList();
			if (userPkgs != null) {
				for (int i = 0; i < userPkgs.size(); i++) {
					PackageInfo pkgInfo = userPkgs.get(i);
					map.put(pkgInfo.packageName, pkgInfo);
				}
			}
			for (int i = 0; i < items.size(); i++) {
				Ad item = items.get(i);
				PackageInfo target = map.get(item.getPkg());
				if (target != null) {
					if (item.versionCode >= 0
							&& item.versionCode > target.versionCode)
						item.installedStatus = 2;
					else
						item.installedStatus = 1;
				} else {
					item.installedStatus = 0;
				}
			}
		}
	}

    public static boolean isGooglePlayUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		// Matches by prefix only: an https or http play.google.com address, or any market: URI.
		return url.startsWith("https://play.google.com")
				|| url.startsWith("http://play.google.com")
				|| url.startsWith("market:");
	}
    /**
     * 直接打开谷歌市场
     */
    public static void go2GooglePlay(Context context, String url) {
    	if (null == context || TextUtils.isEmpty(url))
    	    return;
    	
    	// Play URLs go through Commons.openGooglePlayByUrl; any other URL is sent as a plain
    	// ACTION_VIEW intent.
    	if (isGooglePlayUrl(url)) {
    	    Commons.openGooglePlayByUrl(url, context);
    	} else {
	    	Intent intent = new Intent();
	    	intent.setAction(Intent.ACTION_VIEW);
	    	intent.setData(Uri.parse(url));
	        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
	        // context such as the application context.
	        if (!(context instanceof Activity)) {
	        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        }
	        Commons.startActivity(context, intent);
    	}
    }
    
    public static boolean openUriByBrowser(Context context, String uri){
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(uri));
		// The launch is attempted only when at least one activity resolves the VIEW intent, so
		// true means a handler existed. NEW_TASK is set because the context need not be an
		// Activity.
		List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
		if(infos != null && infos.size() > 0 ){
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(context, intent);
	        return true;
		}
		
		return false;
	}
    private static boolean openUriByWebview(Context context,BrowserParams browserParams,String uri) {
		
		// A non-empty URL in browserParams overrides uri. Its extra data and key are passed along
		// only when both are present, and with no params the plain uri opens. The method returns
		// true on every path.
		if (browserParams != null) {
			if (browserParams.getExtraData() != null
					&& !TextUtils.isEmpty(browserParams.getExtraKey())) {
				if (TextUtils.isEmpty(browserParams.getUrl())) {
					PicksBrowser.openUrlWithParams(context, uri, browserParams.getExtraData(),
							browserParams.getExtraKey());
				} else {
					PicksBrowser.openUrlWithParams(context, browserParams.getUrl(),
							browserParams.getExtraData(), browserParams.getExtraKey());
				}
			} else {
				if (TextUtils.isEmpty(browserParams.getUrl())) {
					PicksBrowser.openUrl(context, uri);
				} else {
					PicksBrowser.openUrl(context, browserParams.getUrl());
				}
			}
		} else {
			PicksBrowser.openUrl(context, uri);
		}
		return true;
	}
    /**
     * Intent方式启动Activity
     * @param context
     * @param intent
     * @return 是否启动成功
     */
    private static boolean startActivity(final Context context,final Intent intent){
        boolean success = false;
    	// Any exception from the launch, such as ActivityNotFoundException, is swallowed and
    	// becomes a false result.
    	try {
			context.startActivity(intent);
			success = true;
		} catch (Exception e) {
		}
		
		return success;
    }
    
    /**
     * 获取预加在的url
     * @param url
     * @return
     */
    private static String getPreloadTraceUrl(String url) {
        // Gives null when the URL was never resolved or has already been evicted from the 8-entry
        // cache.
        return sAdTraceMap.get(url);
    }

	public static void doBuinessDataViewReport(Map<String, Ad> adMap,String posID,String subType) {

		if(adMap == null || TextUtils.isEmpty(posID) ){
			return;
		}
		List<Ad> ads = new ArrayList<Ad>();

		// Only non-null Ad values are collected. Each taken entry is set to null, so a later call
		// with the same map does not report that ad again.
		for(Map.Entry<String, Ad> entry : adMap.entrySet()){
			if(entry.getValue() instanceof Ad){
				ads.add(entry.getValue());
				entry.setValue(null);
			}

		}

		// A map whose ads were all reported before yields an empty list and sends nothing.
		if(ads.isEmpty()){
			return;
		}

		// subType is appended with rf only when it is non-empty; the other report builders below
		// follow the same pattern.
		BuinessPublicData data = TextUtils.isEmpty(subType)?BuinessPublicData.CREATE_MARKET_VIEW(posID):BuinessPublicData.CREATE_MARKET_VIEW(posID).rf(subType);
		List<BuinessDataItem> items = new ArrayList<BuinessDataItem>();
		// All items go out in one reporter batch, while each ad's impression tracking URLs fire
		// separately. An ad that converts to a null item is left out of the batch but is still
		// tracked.
		for(Ad ad : ads) {
			BuinessDataItem item = ad.toBuinessDataItem();
			if(item != null)
				items.add(item);

			reportImpressionTrackUrl(ad);
		}
		BuinessDataReporter reporter = new BuinessDataReporter();
		reporter.setData(items, data);
		reporter.execute();
	}

	public static void doBuinessDataViewReport(Ad item,String posID,String subType) {

		if(item == null || TextUtils.isEmpty(posID) )
			return;
		BuinessPublicData data = TextUtils.isEmpty(subType)?BuinessPublicData.CREATE_MARKET_VIEW(posID):BuinessPublicData.CREATE_MARKET_VIEW(posID).rf(subType);
		// The loading-page code comes from getLoadingPage, which checks whether the package is
		// installed at the time of the report.
		BuinessPublicData.setLpCode(data,getLoadingPage(item));
		BuinessDataItem _item = item.toBuinessDataItem();
		BuinessDataReporter reporter = new BuinessDataReporter();
		reporter.setData(_item, data);
		reporter.execute();
	}

	public static void doBuinessDataClickReport(String posID,Ad item,String subType) {
		
		if(item == null || TextUtils.isEmpty(posID))
			return;
        
		BuinessPublicData data = TextUtils.isEmpty(subType)?BuinessPublicData.CREATE_MARKET_CLICK(posID):BuinessPublicData.CREATE_MARKET_CLICK(posID).rf(subType);
		BuinessPublicData.setLpCode(data,getLoadingPage(item));
		BuinessDataItem _item = item.toBuinessDataItem();		
	    BuinessDataReporter reporter = new BuinessDataReporter();
	    reporter.setData(_item, data);
	    reporter.execute();
	}
	
	/**
	 * 加载的第几个页面
	 * @param item
	 * @return
	 */
	private static int getLoadingPage(Ad item) {
		// Codes: 0 when the app is not installed or the ad has no deep-link flag, 1 when installed
		// with the flag but an empty link, and 2 when installed with a non-empty deep link.
		int loadingPage = 0;
		if(item == null)
			return loadingPage;
		boolean hasInstalled = Commons.isHasPackage(GlobalAppContext.getInstance().getContext(),item.getPkg());
		if(hasInstalled && item.isDeepLink()) {
			if(!TextUtils.isEmpty(item.getDeepLink())) {
				loadingPage = 2;
			} else {
				loadingPage = 1;
			}
		}
		return loadingPage;
	}

	public static void doBuinessDataClickFailedReport(String posID,Ad item,String subType) {
		if(item == null || TextUtils.isEmpty(posID))
			return;
		BuinessPublicData data = TextUtils.isEmpty(subType)?BuinessPublicData.CREATE_MARKET_FAILED_CLICK(posID):BuinessPublicData.CREATE_MARKET_FAILED_CLICK(posID).rf(subType);
		BuinessDataItem _item = item.toBuinessDataItem();		
	    BuinessDataReporter reporter = new BuinessDataReporter();
	    reporter.setData(_item, data);
	    reporter.execute();
		
	}

	public static void doBuinessDataSuccessReport(String posID,Ad item,String subType) {
		// posID may be empty here; it and subType go straight to the success builder without the
		// rf step.
		if(item == null)
			return;
		BuinessPublicData data = BuinessPublicData.CREATE_MARKET_SUCCESS(posID,subType);
		BuinessDataItem _item = item.toBuinessDataItem();		
	    BuinessDataReporter reporter = new BuinessDataReporter();
	    reporter.setData(_item, data);
	    reporter.execute();
	}

	public static void doBuinessDataInstallReport(String posID,Ad item,String subType) {
		if(item == null)
			return;
		// Like the success report, only a null ad is rejected, and posID and subType go straight
		// into the install builder.
		BuinessPublicData data = BuinessPublicData.CREATE_MARKET_INSTALL(posID,subType);
		BuinessDataItem _item = item.toBuinessDataItem();		
	    BuinessDataReporter reporter = new BuinessDataReporter();
	    reporter.setData(_item, data);
	    reporter.execute();
	}

	public static void doBuinessDataDetailClickReport(String posID,Ad item,String subType) {
		
		if(item == null || TextUtils.isEmpty(posID))
			return;
		
		BuinessPublicData data = TextUtils.isEmpty(subType)?BuinessPublicData.CREATE_MARKET_DETAIL_CLICK(posID):BuinessPublicData.CREATE_MARKET_DETAIL_CLICK(posID).rf(subType);
		BuinessDataItem _item = item.toBuinessDataItem();		
	    BuinessDataReporter reporter = new BuinessDataReporter();
	    reporter.setData(_item, data);
	    reporter.execute();
	}
	 
	/**
	 * report search result view
	 * @param item
	 * @param adPosId
	 * @param keyword
	 * @param source
	 */
	public static void doSearchReport(Ad item,String adPosId,String keyword,int source) {
		if(item == null || TextUtils.isEmpty(adPosId))
	        return;
		
		// Search views use SearchDataReporter, with the keyword and source in the public data.
		BuinessPublicData data = BuinessPublicData.CREATE_SEARCH_VIEW(adPosId, keyword,source);
		BuinessDataItem _item = item.toBuinessDataItem();		
	    SearchDataReporter reporter = new SearchDataReporter();
	    reporter.setData(_item, data);
	    reporter.execute();
	}

    /**
	 * 若机器内安装了应用，则直接将安装了的app启动，若未安装则走谷歌市场。界面已经没有弹出框询问，不需要再加带处理弹出框取消之类的.
	 * @param context 建议使用app程序的applicationcontext
	 */
	public static void openOrDownloadAdNoDialog(Context context,String adPosId, Ad ad,String subType, boolean recommendDetail,ExtraPageAdapter adapter){
		// Only a null context is rejected; ad is read without a check, so callers must pass one.
		if (null == context)
			return;
		final MarketContext marketContext = new MarketContext(context);
		// The branches are tried in order, so an installed package always wins over the browser,
		// web view or Play routes. Every branch but the last tells the adapter at once; the Play
		// branch leaves that to smartGo2GooglePlayEx.
		if(ad.isDeepLink() && Commons.isHasPackage(marketContext, ad.getPkg())) {
			DeepLinkUtil.openUriByDeeplink(marketContext, ad);
			if(adapter != null){
				adapter.onClickFinish(null);
			}	
		}  else if (Commons.isHasPackage(marketContext, ad.getPkg())){
			Commons.openApp(marketContext, ad.getPkg());
			if(adapter != null){
				adapter.onClickFinish(null);
			}		
		} else if (ad.isOpenBrowser()) {
			// PicksCallBackHelper gets the first chance to open the URL, and the system browser is
			// used only when it returns false.
			if (!PicksCallBackHelper.openBrowser(ad.getPkgUrl())) {
				openUriByBrowser(marketContext, ad.getPkgUrl());
			}
			if (adapter != null) {
				adapter.onClickFinish(null);
			}
		} else if (ad.isOpenInternal()) { // 用webview打开
			BrowserParams browserParams = GlobalAppContext.getInstance().getBrowserParams();
			openUriByWebview(marketContext, browserParams, ad.getPkgUrl());
			if (adapter != null) {
				adapter.onClickFinish(null);
			}
		} else {
			smartGo2GooglePlayEx(marketContext, ad.getPkgUrl(), adapter,ad,adPosId);
			// After the user is sent toward Play, the package is handed to LocalService as a
			// pending download.
			LocalService.start_ACTION_MARKET_SAVE_PENDDING_DOWNLOAD(marketContext, ad.getPkg());
		}
		
		// A detail click is reported when the ad has a detail page and recommendDetail is false;
		// every other case gets a plain click report. Either report is sent after whichever open
		// path ran.
		if(!recommendDetail && ad.hasDetail()){
			doBuinessDataDetailClickReport(adPosId,ad,subType);
		} else {
			doBuinessDataClickReport(adPosId,ad,subType);
		}
		reportClickTrackUrl(ad); 
	}
	
	/**
	 * report click track url
	 * 
	 * @param ad
	 */
	public static void reportClickTrackUrl(final Ad ad) {
		// The field holds JSON array text whose objects each carry a url. Empty text or the
		// literal string null means there is nothing to track.
		if ((TextUtils.isEmpty(ad.getClickTrackingUrl()) || "null"
				.equals(ad.getClickTrackingUrl()))
				) {
			return;
		}
		try {
			JSONArray trackUrlArray = new JSONArray(ad.getClickTrackingUrl());
			if (trackUrlArray == null || trackUrlArray.length() <= 0) {
				return;
			}
			// Each url is fetched by its own task posted to ThreadHelper, so the caller does not
			// wait on the network. Any JSON error ends the loop silently and skips the entries
			// after it.
			for (int i = 0; i < trackUrlArray.length(); i++) {
				final JSONObject obj = trackUrlArray.getJSONObject(i);
				if (obj == null) {
					continue;
				}
				ThreadHelper.post(new Runnable() {
					@Override
					public void run() {
						try {
							CmMarketHttpClient.httpGet(null,
									obj.optString("url", ""), true);
						} catch (Exception e) {
						}
					}
				});
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * report impression track url
	 * 
	 * @param item
	 */
	public static void reportImpressionTrackUrl(final Ad item) {
		// Uses the same scheme as reportClickTrackUrl, applied to the third-party impression
		// field.
		if ((TextUtils.isEmpty(item.getThirdImpUrl()) || "null"
				.equals(item.getThirdImpUrl()))
				) {
			return;
		}
		try {
			JSONArray trackUrlArray = new JSONArray(item.getThirdImpUrl());
			if (trackUrlArray == null || trackUrlArray.length() <= 0) {
				return;
			}
			for (int i = 0; i < trackUrlArray.length(); i++) {
				final JSONObject obj = trackUrlArray.getJSONObject(i);
				if (obj == null) {
					continue;
				}
				ThreadHelper.post(new Runnable() {
					@Override
					public void run() {
						try {
							CmMarketHttpClient.httpGet(null,
									obj.optString("url", ""), true);
						} catch (Exception e) {
						}
					}
				});
			}
		} catch (Exception e) {

		}
	}

	private static Map<String, ParseUrlUtils.asyncGetGooglePlayUrlTask> sPeddingRequestSet = 
			new ConcurrentHashMap<String, ParseUrlUtils.asyncGetGooglePlayUrlTask>();
	
	public static boolean smartGo2GooglePlayEx(Context context, String originUrl, ExtraPageAdapter adapter, final Ad ad, final String posId) {
        // Returns false for empty input and for a URL that is already a Play URL. Otherwise it
        // returns true, including when the answer arrives later through the callback. With an
        // adapter, the target goes back as a ClickResult; without one, Play opens directly.
        if (TextUtils.isEmpty(originUrl) || null == context)
            return false;

        boolean result = true;
        if (isGooglePlayUrl(originUrl)) {
            if (null != adapter) {
                adapter.onClickFinish(new ClickResult(originUrl));
            } else {
                go2GooglePlay(context, originUrl);
            }
            result = false;
        } else {
        	// 先检查预缓存中取，如果取不到，再检查预加载下载中取,如果还是取不到就开始请求GP
            String googlePlayUrl = ParseUrlManager.getInstance().getUrl(originUrl);
            if(TextUtils.isEmpty(googlePlayUrl))
                googlePlayUrl = getPreloadTraceUrl(originUrl);
            if (TextUtils.isEmpty(googlePlayUrl)) {
                ParseUrlUtils parseUrlUtils = new ParseUrlUtils();
                parseUrlUtils.setRegisterListener(new ParseUrlUtils.onParsedUrlFinished(){
                    @Override
					public void GetGooglePlayUrlFinished(String url) {                       	
                    	if (!TextUtils.isEmpty(url)) {
                    		if (!isGooglePlayUrl(url)) {
                    			url = "market://details?id=" + ad.getPkg();
                    			//统计失败的次数
                    			MarketUtils.doBuinessDataClickFailedReport(posId, ad, null);
                    		}
                    		if(null != adapter) {
                    			adapter.onClickFinish(new ClickResult(url));
                    		}else {
	                    		go2GooglePlay(context, url);                    	                   		                    		
                    		}
	                    	// Caching under originUrl lets the next click on the same link skip
	                    	// the request; the fallback market URI is cached too.
	                    	sAdTraceMap.put(originUrl, url);
                    	}
                    }
                });
                parseUrlUtils.AsyncGetGooglePlayUrl(originUrl);
            } else {
                if(null != adapter){
                    adapter.onClickFinish(new ClickResult(googlePlayUrl));
                }else {
                    go2GooglePlay(context, googlePlayUrl);
                }
            }
        }                 
        return result;
	}
	
	public static interface onOpenUrlListener {
		public void onOpen(String url, boolean success);		
	}
	
	public static boolean isPickCNVersion() {
		return GlobalAppContext.getInstance().isCnVersion();
	}
	
	public static void doRecommendAdViewReport(String itemStr,String posID,int style) {

		if(TextUtils.isEmpty(itemStr) || TextUtils.isEmpty(posID) )
			return;
		// The ad is parsed from its string form, and style is set as its resource type before
		// conversion so that the report carries it.
		Ad item = Ad.createAd(itemStr);
		if (item == null || TextUtils.isEmpty(posID))
			return;
		BuinessPublicData data = BuinessPublicData.CREATE_MARKET_VIEW(posID);
		item.setResType(style);
		BuinessDataItem _item = item.toBuinessDataItem();
		BuinessDataReporter reporter = new BuinessDataReporter();
		reporter.setData(_item, data);
		reporter.execute();
	}
	
	public static void doRecommendAdClickReport(String itemStr, String posID,
			int style) {

		if(TextUtils.isEmpty(itemStr) || TextUtils.isEmpty(posID) )
			return;
		// This follows the view report above, but with the click event.
		Ad item = Ad.createAd(itemStr);
		if (item == null || TextUtils.isEmpty(posID))
			return;
        
		BuinessPublicData data = BuinessPublicData
				.CREATE_MARKET_CLICK(posID);
		item.setResType(style);
		BuinessDataItem _item = item.toBuinessDataItem();
		BuinessDataReporter reporter = new BuinessDataReporter();
		reporter.setData(_item, data);
		reporter.execute();
	}
	
	public static void doFaceBookViewReport(String key,String value,String itemStr,String posID,int style) {

		if(TextUtils.isEmpty(itemStr) || TextUtils.isEmpty(posID) )
			return;
		Ad item = Ad.createAd(itemStr);
		if(item == null) 
			return;
		BuinessPublicData data = BuinessPublicData.CREATE_MARKET_VIEW(posID);
		item.setResType(style);
		BuinessDataItem _item = item.toBuinessDataItem();
		// The key and value are attached to the converted item, not to the Ad, so they travel only
		// with this report.
		_item.setExtraBuinessData(key, value);
		BuinessDataReporter reporter = new BuinessDataReporter();
		reporter.setData(_item, data);
		reporter.execute();
	}
	
	public static void doFaceBookClickReport(String key,String value,String itemStr,String posID,int style) {

		if (TextUtils.isEmpty(itemStr) || TextUtils.isEmpty(posID))
			return;
		
		Ad item = Ad.createAd(itemStr);
		if(item == null)
			return;
        
		BuinessPublicData data = BuinessPublicData
				.CREATE_MARKET_CLICK(posID);
		item.setResType(style);
		BuinessDataItem _item = item.toBuinessDataItem();
		_item.setExtraBuinessData(key, value);
		BuinessDataReporter reporter = new BuinessDataReporter();
		reporter.setData(_item, data);
		reporter.execute();
	}
	
	public static void doVastAdClickReport(Ad item, String posID, String sType, int appVisitCount, int sessionTimeSeconds, int dailyOpenTime) {
		if(item == null || TextUtils.isEmpty(posID) )
			return;
		
		BuinessPublicData data = BuinessPublicData.CREATE_VAST_CLICK(posID);
		// The visit count, session seconds and daily open time go into the item conversion.
		BuinessDataItem _item = item.toBuinessDataItem(appVisitCount, sessionTimeSeconds, dailyOpenTime);
		BuinessDataReporter reporter = new BuinessDataReporter();
		reporter.setData(_item, data);
		reporter.execute();
	}
	
	public static void doVastAdShowReport(Ad item, String posID, String sType, int appVisitCount, int sessionTimeSeconds, int dailyOpenTime) {
		if(item == null || TextUtils.isEmpty(posID) )
			return;
		
		// This matches the VAST click report except that the public data is built for the play
		// event.
		BuinessPublicData data = BuinessPublicData.CREATE_VAST_PLAY(posID);
		BuinessDataItem _item = item.toBuinessDataItem(appVisitCount, sessionTimeSeconds, dailyOpenTime);
		BuinessDataReporter reporter = new BuinessDataReporter();
		reporter.setData(_item, data);
		reporter.execute();
	}
}
