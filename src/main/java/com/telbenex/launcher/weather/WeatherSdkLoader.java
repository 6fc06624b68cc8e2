/*
 * Gets weather for the launcher, either by locating the device first or by building a request from
 * the cached coordinates and city. Location results arrive in onLocationFound and onLocationError,
 * which fall through the locator chain via getNext until one succeeds, the timeout passes or the
 * chain ends. collectAndRequest sends a network request only when the position moved more than 10
 * km or the cache is over five hours old. Weather results come back in onResult, are converted to
 * a WeatherPayload and posted to every registered LoaderCallback, and each outcome path ends in
 * finishLoading. Two static flags shared by all instances gate new location and weather requests.
 */
package com.telbenex.launcher.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmcm.launcher.utils.PermissionUtils;
import com.cmcm.launcher.utils.ThreadUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.obsarel.weather.request.RequestErrorCode;
import com.obsarel.weather.request.RequestManager;
import com.obsarel.weather.request.callback.CityWeatherCallback;
import com.obsarel.weather.request.fetch.ForecastCallback;
import com.obsarel.weather.request.fetch.WeatherResult;
import com.obsarel.weather.request.model.CityWeatherDataModel;
import com.obsarel.weather.request.model.HourlyForecastData;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.model.LocationDataFactory;
import com.obsarel.weather.request.model.WeatherData;
import com.obsarel.weather.request.source.ForecastSource;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.cache.CacheableItem;
import com.telbenex.launcher.weather.location.LocationHelper;
import com.telbenex.launcher.weather.location.LocationInfo;
import com.telbenex.launcher.weather.location.LocationListener;
import com.telbenex.launcher.weather.location.Locator;
import com.telbenex.launcher.weather.location.LocatorFactory;
import com.telbenex.launcher.weather.location.PrimaryLocator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

public class WeatherSdkLoader implements ForecastCallback, LocationListener {
	/**
	 * Shared by all loaders: set after a locate call starts, cleared by each location callback and
	 * by finishLoading; while true, load starts no new locate.
	 */
	private static volatile AtomicBoolean sLocating = new AtomicBoolean(false);
	/**
	 * Set before each requestWeather and cleared in onResult; while true, collectAndRequest and
	 * fetchWithLastLocation send nothing and notify no callback.
	 */
	private static volatile AtomicBoolean sLoadingWeather = new AtomicBoolean(false);

	private Context mContext;
	private Handler mHandler;
	/**
	 * Current locator in the chain; onLocationError replaces it with getNext, and load asks the
	 * factory for a new one whenever the current one is not a PrimaryLocator.
	 */
	private Locator mLocator;
	private ArrayList<LoaderCallback> mCallbacks;
	private boolean loading;
	private WeatherRequestConfig mRequestParams;
	private long mRequestStartTime;
	/**
	 * Stored in onResultFor and read by buildResult and resolveLocation to save the city and
	 * coordinates.
	 */
	private ILocationData mLocationData;
	/**
	 * Set by cancel and reset by load; every SDK and locator callback returns early while it is
	 * true.
	 */
	private boolean mCancelled;
	private CacheHelper mCache = CacheHelper.getInstance();

	public WeatherSdkLoader(Context context) {
		mContext = context;
		mCallbacks = new ArrayList<LoaderCallback>();
		mLocator = LocatorFactory.getInstance().createLocator(mContext);
		mHandler = new Handler(Looper.getMainLooper());
		// Runs on each construction, so each new loader calls init on the shared RequestManager
		// again.
		RequestManager.getInstance().init(new WeatherLoaderListener());
	}

	/**
	 * A null config falls back to a default WeatherRequestConfig; method 2 throws before any state
	 * changes, method 0 locates first, and any other method requests straight away with the cached
	 * location.
	 */
	public void load(WeatherRequestConfig params) {
		Logger2.error("WeatherSdkLoader", "load....97");
		if (params != null) {
			// 2 is METHOD_REQUEST_LOCATE
			if (params.method == 2) {
				throw new UnsupportedOperationException(
						"does not support this method (METHOD_REQUEST_LOCATE) now");
			}
		}

		mCancelled = false;
		if (params != null) {
			mRequestParams = params;
		} else {
			mRequestParams = new WeatherRequestConfig();
		}

		// Start time for isTimeout, which onLocationError uses to choose between notifyTimeout and
		// trying the next locator.
		mRequestStartTime = System.currentTimeMillis();
		if (mRequestParams.method == 0
				|| mRequestParams.method == 2) {
			if (!(mLocator instanceof PrimaryLocator)) {
				mLocator = LocatorFactory.getInstance().createLocator(mContext);
			}
			Logger2.error("WeatherSdkLoader", "load....122:.mIsStartLoadinglocation:"
					+ sLocating.get());
			// Without fine-location permission no locate starts, no timeout is posted and no
			// callback is ever notified.
			if (PermissionUtils.hasPermission(mContext, "android.permission.ACCESS_FINE_LOCATION")) {
				if (!sLocating.get()) {
					Logger2.error("WeatherSdkLoader", "真的去加载定位信息了");
					// Each locate attempt gets half the overall budget, e.g. timeoutMillis 20000
					// gives each locator 10000 ms.
					mLocator.locate(mRequestParams.timeoutMillis / 2L, mRequestParams.locateInterval, this);
					sLocating.set(true);
					// Fires notifyTimeout after the full timeoutMillis unless finishLoading
					// removes it first.
					mHandler.postDelayed(mTimeoutRunnable, mRequestParams.timeoutMillis);
				}
			} else {
				Logger2.error("WeatherSdkLoader", "load....没有定位权限");
			}
		} else {
			collectAndRequest(null);
		}
	}

	@Override
	public void onLocationFound(LocationInfo locationInfo) {
		sLocating.set(false);

		if (mCancelled) {
			return;
		}
		if (locationInfo == null) {
			return;
		}
		Logger2.error("WeatherSdkLoader", "加载定位信息成功了");
		collectAndRequest(locationInfo);
	}

	@Override
	public void onLocationError(int errorCode) {
		sLocating.set(false);

		if (mCancelled) {
			return;
		}

		if (isTimeout()) {
			notifyTimeout();
			return;
		}

		// The chain is walked one locator per error; the old one is stopped before it is replaced.
		Locator nextLocator = mLocator.getNext();

		if (nextLocator != null) {
			mLocator.stop();
			mLocator = nextLocator;
			if (!sLocating.get()) {
				Logger2.error("WeatherSdkLoader", "上一个失败了，这次是换了一个定位真的去加载定位信息了");
				mLocator.locate(mRequestParams.timeoutMillis / 2L, mRequestParams.locateInterval, this);
				sLocating.set(true);
			}
			return;
		}

		// Chain exhausted before the timeout: callbacks get onFailed(-1).
		notifyCallbacks(-1);
	}

	private boolean isTimeout() {
		long current = System.currentTimeMillis();
		// Strictly greater, e.g. timeoutMillis 20000 with exactly 20000 ms elapsed is not yet a
		// timeout.
		if ((current - mRequestStartTime) > mRequestParams.timeoutMillis) {
			return true;
		}
		return false;
	}

	private Runnable mTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			notifyTimeout();
		}
	};

	/**
	 * Codes sent here: -1 for no location or a null result, -2 for an empty success, -2017 for a
	 * fresh cache, else the SDK error code; callbacks run while holding the loader lock, and
	 * finishLoading runs after it is released.
	 */
	private void notifyCallbacks(final int code) {
		ThreadUtils.post(new Runnable() {
			@Override
			public void run() {
				synchronized (WeatherSdkLoader.this) {
					LoaderCallback[] callbacks = new LoaderCallback[mCallbacks.size()];
					mCallbacks.toArray(callbacks);

					for (LoaderCallback callback : callbacks) {
						if (callback != null) {
							callback.onFailed(code);
						}
					}
				}
				finishLoading();
			}
		});
	}

	@Override
	public void onResult(WeatherResult result) {
		sLoadingWeather.set(false);
		if (mCancelled) {
			return;
		}

		if (result == null) {
			notifyCallbacks(-1);
			return;
		}
		if (result.getErrorType() == RequestErrorCode.SUCCESS) {
			CityWeatherDataModel weatherData = result.getData();
			if (weatherData == null) {
				notifyCallbacks(-2);
				return;
			}

			// The values read here are not used.
			weatherData.getCurrentWeather();
			for (WeatherData dailyForecast : weatherData.getFutureWeather()) {
			}
			weatherData.getSunPhaseInfo();
			for (HourlyForecastData hourlyForecastData : weatherData.getHourlyForecasts()) {
			}
			// needLocation false makes buildResult save the resolved city and the new coordinates.
			final WeatherPayload payload = buildResult(weatherData, false);

			// Reported value 2 marks a delivered result; onResultFor reports 1.
			reportResult(2);

			ThreadUtils.post(new Runnable() {
				@Override
				public void run() {
					synchronized (WeatherSdkLoader.this) {
						LoaderCallback[] callbacks = new LoaderCallback[mCallbacks.size()];
						mCallbacks.toArray(callbacks);

						for (LoaderCallback callback : callbacks) {
							if (callback != null) {
								callback.onLoaded(payload);
							}
						}
					}
					finishLoading();
				}
			});
		} else {
			notifyCallbacks(result.getErrorType().getCode());
		}
	}

	@Override
	public void onResultFor(ILocationData locationData, ForecastSource forecastSource) {
		reportResult(1);
		Logger2.error("WeatherSdkLoader", "真的去请求天气了");
		sLoadingWeather.set(true);

		if (mCancelled) {
			return;
		}

		mLocationData = locationData;
	}

	/**
	 * Duplicates, by equals, are ignored, so each callback is notified at most once per event.
	 */
	public synchronized void addCallback(LoaderCallback cb) {
		if (cb == null) {
			throw new IllegalArgumentException("cb cannot be null");
		}
		if (!mCallbacks.contains(cb)) {
			mCallbacks.add(cb);
		}
	}

	public synchronized void removeCallback(LoaderCallback cb) {
		if (cb == null) {
			throw new IllegalArgumentException("cb cannot be null");
		}

		if (mCallbacks.contains(cb)) {
			mCallbacks.remove(cb);
		}
	}

	/**
	 * With a LocationInfo every field comes from it; with null only the last saved coordinates
	 * and, if present, the cached city are used.
	 */
	private void collectAndRequest(LocationInfo info) {
		// 经度、纬度
		ILocationData locData = LocationDataFactory.create();

		if (info != null) {
			// 拿到键和经纬度
			locData.setLocationKey(info.locationKey);
			locData.setLongitude(info.longitude);
			locData.setLatitude(info.latitude);

			// 拿到国家、省、市
			locData.setCountryName(info.country);
			locData.setRegionName(info.province);
			locData.setCityName(info.city);
			locData.setCountryCode(info.countryCode);

			// 拿到时区、语言
			locData.setTimeZoneId(info.timeZone);
			locData.setLocale(info.locale);
			// The TimeZone object comes from the device calendar, not from the LocationInfo.
			locData.setTimeZone(Calendar.getInstance().getTimeZone());
		} else {
			// The stored array holds longitude at index 0 and latitude at index 1.
			double[] lonlat = LocationHelper.getInstance().getLastLonLat();
			locData.setLatitude(lonlat[1]);
			locData.setLongitude(lonlat[0]);
			CacheableItem settings = LocationHelper.getInstance().getCachedCity();
			if (settings != null) {
				locData.setCountryName(settings.getCountryName());
				locData.setRegionName(settings.getRegionName());
				locData.setCityName(settings.getCityName());
				locData.setCountryCode(settings.getCountryCode());
			}
		}

		// On the null-info path both points come from the same stored pair, so unless it changes
		// between reads the distance is zero and the decision rests on cache age.
		double[] lonlat = LocationHelper.getInstance().getLastLonLat();
		double lat1 = lonlat[1];
		double lon1 = lonlat[0];
		double lat2 = locData.getLatitude();
		double lon2 = locData.getLongitude();
		Logger2.error("WeatherSdkLoader", "load....collectInfo: mIsStartLoadingWeather:"
				+ sLoadingWeather.get());
		// While a weather request is in flight, this call neither requests nor notifies.
		if (!sLoadingWeather.get()) {
			if (isOver10Km(lon1, lat1, lon2, lat2)) {
				Logger2.error("WeatherSdkLoader", "load....collectInfo: over 10kill");
				// 请求网络
				sLoadingWeather.set(true);
				RequestManager.getInstance().requestWeather(locData, ForecastSource.TWC, this, null);
			} else {
				// Within 10 km and with a cache no older than five hours, no request is sent and
				// callbacks get onFailed(-2017).
				Logger2.error("WeatherSdkLoader", "load....collectInfo: not over 10kill");
				// 判断缓存时间
				if (isCacheExpired()) {
					Logger2.error("WeatherSdkLoader", "load....collectInfo: not over 10kill cacheExpire");
					// 请求网络
					sLoadingWeather.set(true);
					RequestManager.getInstance().requestWeather(locData, ForecastSource.TWC, this, null);
				} else {
					// 使用缓存
					notifyCallbacks(-2017);
				}
			}
		}
	}

	private boolean isOver10Km(double lon1, double lat1, double lon2, double lat2) {
		Logger2.error("WeatherSdkLoader", "over10KmMeters ln1:" + lon1 + ",lat1:" + lat1 + ",ln2:"
				+ lon2 + ",lat2:" + lat2);
		// Strictly greater, so a move of exactly 10.0 km counts as not over.
		if (LocationHelper.distanceKm(lon1, lat1, lon2, lat2) > 10d) {
			return true;
		}
		return false;
	}

	private WeatherPayload buildResult(CityWeatherDataModel cityWeatherDataModel,
			boolean needLocation) {
		WeatherPayload result = new WeatherPayload();
		WeatherData currentForecast = cityWeatherDataModel.getCurrentWeather();
		WeatherData[] dailyForecasts = cityWeatherDataModel.getFutureWeather();
		// Slot 0 holds the current weather and slots 1..n the daily forecasts, e.g. five daily
		// entries give an array of six.
		int length = dailyForecasts.length + 1;

		WeatherData[] wholeForecasts = new WeatherData[length];

		wholeForecasts[0] = currentForecast; // the current weather
		for (int i = 1; i < length; i++) {
			wholeForecasts[i] = dailyForecasts[i - 1];
		}

		result.locationsByKey = WeatherConverter.toDailyWeather(wholeForecasts);
		result.locations = WeatherConverter.toHourlyWeather(cityWeatherDataModel.getHourlyForecasts());
		result.weatherInfo = WeatherConverter.toSunPhase(cityWeatherDataModel.getSunPhaseInfo());
		result.extra = WeatherConverter.toCurrentWeather(currentForecast);

		// loadCurrentWeather passes true, so it saves nothing here and sets settings itself.
		if (!needLocation) {
			result.settings = resolveLocation();
			if (this.mLocationData != null) {
				// Saved as longitude then latitude, the same order getLastLonLat returns.
				LocationHelper.getInstance().saveLonLat(
						new double[] { mLocationData.getLongitude(), mLocationData.getLatitude() });
			}

		}
		return result;
	}

	private CacheableItem resolveLocation() {
		// A null conversion is returned as is and not saved.
		CacheableItem settings = WeatherConverter.toCity(mLocationData);
		if (settings != null) {
			LocationHelper.getInstance().saveCity(settings);
		}
		return settings;
	}

	/**
	 * Unlike notifyCallbacks, the list is copied under the lock but the callbacks run outside it.
	 */
	private void notifyTimeout() {
		ThreadUtils.post(new Runnable() {
			@Override
			public void run() {
				LoaderCallback[] callbacks;
				synchronized (WeatherSdkLoader.this) {
					callbacks = new LoaderCallback[mCallbacks.size()];
					mCallbacks.toArray(callbacks);
				}

				for (LoaderCallback callback : callbacks) {
					if (callback != null) {
						callback.onTimeout();
					}
				}
				finishLoading();
			}
		});
	}

	/**
	 * Removes the pending timeout, stops the current locator and clears sLocating; sLoadingWeather
	 * is left as is.
	 */
	private void finishLoading() {
		synchronized (this) {
			this.loading = false;
		}
		if (mHandler != null) {
			mHandler.removeCallbacks(mTimeoutRunnable);
		}
		mLocator.stop();
		sLocating.set(false);
	}

	/**
	 * An in-flight weather request is not stopped: its result is dropped by the mCancelled check,
	 * and sLoadingWeather stays set until it arrives.
	 */
	public void cancel() {
		mCancelled = true;
		finishLoading();
	}

	/**
	 * Uses only the cached city names, without coordinates; with no cached city or a null model
	 * the callback is never called, and the result goes straight to the given callback without
	 * ThreadUtils.post or the static flags.
	 */
	public void loadCurrentWeather(final WeatherResultCallback callback) {
		ILocationData locData = LocationDataFactory.create();
		final CacheableItem cacheable = LocationHelper.getInstance().getCachedCity();
		if (cacheable == null) {
			return;
		}
		locData.setCountryName(cacheable.getCountryName());
		locData.setRegionName(cacheable.getRegionName());
		locData.setCityName(cacheable.getCityName());
		locData.setCountryCode(cacheable.getCountryCode());
		RequestManager.getInstance().requestCityWeather(locData, ForecastSource.TWC, new CityWeatherCallback() {
			@Override
			public void onWeatherLoaded(CityWeatherDataModel currentWeatherDataModel) {
				if (currentWeatherDataModel == null) {
					return;
				}
				WeatherPayload result = buildResult(currentWeatherDataModel, true);
				result.settings = cacheable;

				if (callback != null) {
					callback.onResult(result);
				}
			}
		});
	}

	private void reportResult(int what) {
		UserBehaviorIpcManager.getInstance().report(false, "launcher_wea_request",
				"result", String.valueOf(what));
	}

	public boolean isCacheExpired() {
		long lastTimeS = mCache.getLastUpdateTimeSeconds();
		long currentS = System.currentTimeMillis() / 1000;
		Logger2.error("WeatherSdkLoader", "isCacheExpire: lastTimeS:" + lastTimeS);
		long diff = currentS - lastTimeS;
		// Five hours is 18000 s, e.g. a last update 18001 s ago is expired and one 18000 s ago is
		// not.
		if (diff > 5 * 60 * 60) {
			return true;
		}
		return false;
	}

	/**
	 * Skips locating and the distance and cache checks; a request is sent unless one is already in
	 * flight.
	 */
	public void refresh() {
		fetchWithLastLocation();
	}

	private void fetchWithLastLocation() {
		// 经度、纬度
		ILocationData locData = LocationDataFactory.create();

		double[] lonlat = LocationHelper.getInstance().getLastLonLat();
		locData.setLatitude(lonlat[1]);
		locData.setLongitude(lonlat[0]);
		CacheableItem settings = LocationHelper.getInstance().getCachedCity();
		if (settings != null) {
			locData.setCountryName(settings.getCountryName());
			locData.setRegionName(settings.getRegionName());
			locData.setCityName(settings.getCityName());
			locData.setCountryCode(settings.getCountryCode());
		}
		Logger2.error("WeatherSdkLoader", "load....collectInfo: mIsStartLoadingWeather:"
				+ sLoadingWeather.get());
		if (!sLoadingWeather.get()) {
			// 请求网络
			sLoadingWeather.set(true);
			RequestManager.getInstance().requestWeather(locData, ForecastSource.TWC, this, null);
		}
	}

	/**
	 * Called through ThreadUtils.post with exactly one of the three methods per completed load:
	 * onLoaded on success, onFailed with the codes above, onTimeout when time runs out.
	 */
	public interface LoaderCallback {

		void onLoaded(WeatherPayload payload);

		void onFailed(int code);

		void onTimeout();

	}

	public interface WeatherResultCallback {

		void onResult(WeatherPayload payload);

	}
}
