/*
 * Holds the single item shown as the boost push. loadData and loadDataNewStyle clear it, roll
 * isLoadAdData, and ask the matching provider for an ad. The success callback copies the title,
 * icon URL and ad into mPushData and preloads any images not yet cached. getPushData returns null
 * until that callback runs, or for good after a failure. On a provider cache hit the callback runs
 * inside the loadAd call itself. The percent getters read LauncherPreferences boost-push values
 * per type key. Theme packs are loaded separately through PromotionManager, and only on Wi-Fi.
 */
package com.alterel.boost.onetap.data;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.cmcm.adsdk.util.UniversalAdUtils;
import com.telbenex.basesdk.sp.impl.cross.launcherpre.LauncherPreferences;
import com.telbenex.business.sdk.BusinessItem;
import com.telbenex.business.sdk.imageload.ImageLoaderManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.cmbase.util.NetworkUtils;
import com.telbenex.launcher.customitem.CustomItemInfo;
import com.telbenex.launcher.promotion.PromotionManager;

import java.util.Random;

public class BoostDataManager {

	private static volatile BoostDataManager sInstance;

	private static Random random = new Random();

	private static final String TAG = "boost_manager";

	private static final boolean DEBUG = false;

	/**
	 * Null until a provider callback succeeds. It is reused through reset() when a later load
	 * succeeds.
	 */
	private CustomItemInfo mPushData;

	public static final String THEME_TYPE = "theme";
	public static final String AD_TYPE = "ad";
	public static final String APP_TYPE = "app";
	public static final String OTHER_TYPE = "other";

	private Object mLock = new Object();

	private BoostDataManager() {

	}

	private void log(String message) {
	}

	public static BoostDataManager getInstance() {
		if (sInstance == null) {
			synchronized (BoostDataManager.class) {
				if (sInstance == null) {
					sInstance = new BoostDataManager();
				}
			}
		}
		return sInstance;
	}

	public void loadData() {

		// Cleared first, so a roll that skips loading, or a load still pending, leaves getPushData
		// returning null.
		mPushData = null;
		if (isLoadAdData()) {
			BoostAdProvider.getInstance().loadAd(
					1,
					new BoostAdProvider.IAdLoadCallBack() {

						@Override
						public void loadSuccess(BusinessItem info) {
							if (info != null) {
								if (mPushData == null) {
									mPushData = new CustomItemInfo();
								} else {
									// Reusing the object means a caller still holding the old
									// reference sees the new values.
									mPushData.reset();
								}
								mPushData.title = info.getTitle();
								mPushData.iconUrl = info.getIconUrl();
								mPushData.nativeAd = info;
								mPushData.canDisplay = true;
								requestImage(mPushData);
							}
						}

						@Override
						public void loadFail() {
							mPushData = null;
						}
					});
		}
	}

	public void loadDataNewStyle() {

		mPushData = null;
		if (isLoadAdData()) {
			// Same flow as loadData, but through BoostAdNewStyleProvider.
			BoostAdNewStyleProvider.getInstance().loadAd(1,
					new BoostAdNewStyleProvider.IAdLoadCallBack() {
						@Override
						public void loadSuccess(BusinessItem info) {
							if (info != null) {
								if (mPushData == null) {
									mPushData = new CustomItemInfo();
								} else {
									mPushData.reset();
								}
								mPushData.title = info.getTitle();
								mPushData.iconUrl = info.getIconUrl();
								mPushData.nativeAd = info;
								mPushData.canDisplay = true;
								requestImage(mPushData);
							}
						}

						@Override
						public void loadFail() {
							mPushData = null;
						}
					});
		}
	}

	public CustomItemInfo getPushData() {
		return mPushData;
	}

	// 获取图片资源
	public Bitmap getBitmap(CustomItemInfo data) {
		// Null for a null item or an empty icon URL. Otherwise this only reads the image cache and
		// never starts a download.
		if (data == null || TextUtils.isEmpty(data.iconUrl)) {
			return null;
		}
		return ImageLoaderManager.getInstance().getCachedBitmap(data.iconUrl);
	}

	public Bitmap getBitmap(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		return ImageLoaderManager.getInstance().getCachedBitmap(url);
	}

	// 预加载图片
	private void requestImage(CustomItemInfo data) {
		// 预加载图片，在已经有图片缓存的情况下，不再进行请求
		if (!UniversalAdUtils.isFacebookAd(data.nativeAd.getAdObject())) {
			if (!isImageCached(data.iconUrl)) {
				ImageLoaderManager.getInstance().preload(data.iconUrl);
			}
		}
		
		if (!isImageCached(data.nativeAd.getCoverImageUrl())) {
			ImageLoaderManager.getInstance().preload(
					data.nativeAd.getCoverImageUrl());
		}
	}

	/**
	 * An empty URL counts as not cached. A cached image is looked up with 0, 0 size limits and
	 * CENTER_INSIDE scaling.
	 */
	private boolean isImageCached(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		return ImageLoaderManager.getInstance().getImageLoader()
				.isCached(url, 0, 0, ImageView.ScaleType.CENTER_INSIDE);
	}

	// 该次数据加载，需要确定这次请求的主题数据还是广告数据
	private boolean isLoadThemeData() {
		// nextInt(100) gives 0 to 99, and +1 maps it to 1 to 100. Example: with percent 40, only
		// draws 1 to 40 return true, about 40% of calls.
		int randomNumber = random.nextInt(100);
		int percent = getBoostThemePercent();

		log("theme percent : " + percent);

		if (randomNumber + 1 <= percent) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isLoadAdData() {
		// The draw is 1 to 100, so percent 100 (the default) always loads, 0 never loads, and 25
		// loads on about a quarter of calls.
		int randomNumber = random.nextInt(100) + 1;
		int percent = getBoostAdPercent();
		return randomNumber <= percent;
	}

	private int getBoostThemePercent() {
		// Each type key has its own default: theme and ad default to 100, app and other to 0.
		return LauncherPreferences.getInstance().getBoostPushValue(
				THEME_TYPE, 100);
	}

	private int getBoostAdPercent() {
		return LauncherPreferences.getInstance().getBoostPushValue(AD_TYPE,
				100);
	}

	private int getBoostAppPercent() {
		return LauncherPreferences.getInstance()
				.getBoostPushValue(APP_TYPE, 0);
	}

	private int getBoostOtherPercent() {
		return LauncherPreferences.getInstance().getBoostPushValue(
				OTHER_TYPE, 0);
	}

	// 加载主题包
	public void loadNextThemeData(boolean isLoadPicture) {

		Launcher launcher = LauncherHolder.getInstance().getLauncher();
		// Returns without loading when there is no launcher or Wi-Fi is off.
		if (launcher == null) {
			return;
		}

		if (!NetworkUtils.isWifiConnected(launcher)) {
			log("not load boost theme data,beause wifi not connected");
			return;
		}

		log("load boost theme data,wifi connected");
		// The flag is inverted, so isLoadPicture true passes false to runItem.
		PromotionManager.getInstance().runItem(7, !isLoadPicture);
	}

}
