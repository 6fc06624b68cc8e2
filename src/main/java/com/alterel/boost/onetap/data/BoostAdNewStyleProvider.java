/*
 * Keeps one shared loader for the boost scene's new-style native ad. A result goes either to a
 * single waiting callback or, when no callback waits, into the ad client's BOOST store with its
 * images preloaded. Nothing loads until onMessage builds the list manager on the first
 * ProCheckResultEvent. After that, loadAd stores the callback, may answer at once from
 * AdDataCache, and starts a request whose outcome arrives in adLoaded or adFailedToLoad. These
 * methods share mAdLoadCallBack, which is cleared after one answer, and mIsLoading, which marks a
 * request in flight so the optional timer skips its tick.
 */
package com.alterel.boost.onetap.data;

import android.text.TextUtils;

import com.alterel.boost.onetap.recommend.RecommendManager;
import com.alterel.ui.app.market.Ad;
import com.alterel.util.CommonUtils;
import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.telbenex.business.sdk.AdController;
import com.telbenex.business.sdk.BusinessItem;
import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.cache.AdDataCache;
import com.telbenex.business.sdk.imageload.ImageLoaderManager;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.ad.AdLoaderFactory;
import com.cmcm.adsdk.nativead.NativeAdListManager;
import com.telbenex.launcher.business.AdConverter;
import com.telbenex.launcher.business.BusinessItemFactory;
import com.telbenex.launcher.business.TimedWifiTask;
import com.telbenex.launcher.business.ads.AdItemWrapper;
import com.telbenex.launcher.business.event.ProCheckResultEvent;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoostAdNewStyleProvider implements INativeAdListListener {

	public static final boolean DEBUG = false;
	public static final String TAG = "BoostAdNewStyleProvider";

	/**
	 * Volatile together with the double-checked lock in getInstance, so another thread never sees
	 * a partly built instance.
	 */
	private static volatile BoostAdNewStyleProvider sInstance;

	/**
	 * Callback waiting for the next result. loadAd sets it, and it is set back to null right after
	 * loadSuccess or loadFail, so each callback is answered at most once.
	 */
	private IAdLoadCallBack mAdLoadCallBack;
	private String mPosid = "YOUR_BOOST_NEW_STYLE_POSID";
	private NativeAdListManager mNativeAdManager;
	private TimedWifiTask mLoadADTimer;

	/**
	 * 60 * 60 * 1000 = 3,600,000 ms between timer runs.
	 */
	private static final long LOAD_AD_PERIOD = 60 * 60 * 1000; // 1 hour
	private static final long LOAD_AD_BEGIN_TIME = 8L;
	private static final long LOAD_AD_END_TIME = 23L;

	/**
	 * True from loadAd until adLoaded or adFailedToLoad clears it.
	 */
	private boolean mIsLoading = false;

	private Lock loadAdLock = new ReentrantLock();

	private BoostAdNewStyleProvider() {

	}

	public static BoostAdNewStyleProvider getInstance() {
		if (sInstance == null) {
			synchronized (BoostAdNewStyleProvider.class) {
				if (sInstance == null) {
					sInstance = new BoostAdNewStyleProvider();
				}
			}
		}
		return sInstance;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(ProCheckResultEvent event) {
		// Until this runs, mNativeAdManager is null and loadAd returns without doing anything.
		mNativeAdManager = AdLoaderFactory.createNativeAdListManager(
				LauncherApplication.getInstance().getApplicationContext(),
				mPosid, this);
		mNativeAdManager.setNativeAdListener(this);

		// Unregistering makes this a one-time setup, so later events are not handled here.
		EventBus.getDefault().unregister(this);
	}

	public interface IAdLoadCallBack {
		public void loadSuccess(BusinessItem info);

		public void loadFail();
	}

	public void loadAd(int type, IAdLoadCallBack callBack) {

		if (mNativeAdManager == null) {
			return;
		}

		// 欧盟国家，不用请求广告
		if (CommonUtils
				.isEuropeUnionFlow(LauncherHolder.getInstance().getContext())) {
			return;
		}

		// A new call replaces any callback still waiting from an earlier call, and that earlier
		// callback then never hears back.
		mAdLoadCallBack = callBack;
		if (mAdLoadCallBack != null) {
			// On a cache hit the callback gets the cached item synchronously and is cleared, but
			// the request below still runs. Its result then takes the no-callback path in adLoaded
			// and is added to the ad client.
			BusinessItem cachedItem = AdDataCache.getInstance().getCachedItem(
					AdController.AdScene.BOOST, 1);
			if (cachedItem != null) {
				mAdLoadCallBack.loadSuccess(cachedItem);
				mAdLoadCallBack = null;
			}
		}

		// Set before the request starts, so a timer tick that fires meanwhile sees a load in
		// progress.
		mIsLoading = true;
		mNativeAdManager.loadAd();
		UserBehaviorIpcManager.getInstance()
				.report(false, "launcher_adSDK_LoadAD", "value",
						String.valueOf(5));
	}

	public void startLoadADTimer(long delayTime) {
		if (mLoadADTimer == null) {
			// The task is built once and reused. stopLoadADTimer discards it, so the next start
			// builds a new one with the new delayTime.
			mLoadADTimer = new TimedWifiTask(new Runnable() {

				@Override
				public void run() {
					// Timer loads pass no callback, so their results always go to the ad client's
					// store.
					if (!mIsLoading) {
						loadAd(1, null);
					}
				}
			}, delayTime, LOAD_AD_PERIOD, LOAD_AD_BEGIN_TIME, LOAD_AD_END_TIME,
					TAG);
		}
		mLoadADTimer.start();
	}

	public void stopLoadADTimer() {
		if (mLoadADTimer != null) {
			mLoadADTimer.stop();
			mLoadADTimer = null;
		}
	}

	@Override
	public void adFailedToLoad(int code) {
		// adLoaded also calls this with code 0 when a waiting callback gets an unusable ad. It
		// reports result 2, against result 1 for a stored ad.
		if (mAdLoadCallBack != null) {
			mAdLoadCallBack.loadFail();
			mAdLoadCallBack = null;
		}
		mIsLoading = false;
		UserBehaviorIpcManager.getInstance().report(
				false,
				"launcher_adSDK_ReturnAD",
				"value",
				String.valueOf(5),
				"result",
				String.valueOf(2));
	}

	@Override
	public void adClicked(NativeAd2 nativeAd) {
		// The click is reported even when nativeAd is null.
		RecommendManager.getInstance().boostInfocReport(true, 0, true, 0, 2);
		if (nativeAd == null) {
			return;
		}
		TextUtils.isEmpty(nativeAd.getAdTitle());
	}

	@Override
	public void adLoaded() {

		// Takes whatever ad the manager now holds, which may be null.
		NativeAd2 nativeAd = mNativeAdManager.getAd();
		// With a waiting callback the ad must pass isValid. Without one only null is rejected, so
		// an ad lacking an image or a title can still be stored.
		if (mAdLoadCallBack != null) {
			mIsLoading = false;
			if (!isValid(nativeAd)) {
				adFailedToLoad(0);
				return;
			}

			BusinessItem item = BusinessItemFactory.create(nativeAd);
			mAdLoadCallBack.loadSuccess(item);
			mAdLoadCallBack = null;

		} else {

			if (nativeAd == null) {
				mIsLoading = false;
				return;
			}

			// Converted and wrapped before being added to the BOOST scene. Both images are then
			// preloaded so a later display can find them in the image cache.
			Ad ad = AdConverter.toAd(nativeAd);
			BusinessSdkManager
					.getInstance()
					.getAdClient()
					.addAdData(AdController.AdScene.BOOST,
							new AdItemWrapper(ad, false));
			// preload ad image
			ImageLoaderManager.getInstance().preload(
					nativeAd.getAdCoverImageUrl());
			ImageLoaderManager.getInstance().preload(nativeAd.getAdIconUrl());

			UserBehaviorIpcManager.getInstance().report(
					false,
					"launcher_adSDK_ReturnAD",
					"value",
					String.valueOf(5),
					"result",
					String.valueOf(1));
			mIsLoading = false;
		}
	}

	/**
	 * True only when the ad exists and its icon URL, cover URL and title are all non-empty.
	 */
	private boolean isValid(NativeAd2 nativeAd) {
		if (nativeAd == null) {
			return false;
		}
		return !(TextUtils.isEmpty(nativeAd.getAdIconUrl())
				|| TextUtils.isEmpty(nativeAd.getAdCoverImageUrl())
				|| TextUtils.isEmpty(nativeAd.getAdTitle()));
	}

	@Override
	public void onLoadProcess() {

	}

}
