/*
 * Loads themes from ThemeManager in cache-only mode and hands the result to a LoadCallback. load
 * builds a CacheListener, calls onPrepare synchronously and then issues the request. When the
 * request finishes, the listener joins the theme names on the calling thread and posts delivery
 * through ThreadManager queue 0. Success gives onLoaded, then onFirstItem and onRemainingItems;
 * failure gives onError with the code.
 */
package com.telbenex.launcher.theme.lib.utils.loader;

import android.content.Context;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.loader.ContentLoader.ImageLoadCallback;
import com.telbenex.launcher.loader.ContentLoader.RequestMode;
import com.telbenex.launcher.loader.VideoResponse;
import com.telbenex.launcher.theme.ThemeInfo;
import com.telbenex.launcher.theme.ThemeManager;
import com.telbenex.launcher.theme.ThemeResponse;

import java.util.List;

import org.json.JSONObject;

public class CacheLoader {
	/**
	 * On success the calls come in a fixed order: onLoaded first, then onFirstItem, then
	 * onRemainingItems when there is more than one theme.
	 */
	public static interface LoadCallback {
		void onLoaded(VideoResponse response, String itemNames, List<ThemeInfo> unInstall);

		void onError(int code);

		void onFirstItem(JSONObject adJSON, ThemeInfo firstItem);

		void onRemainingItems(JSONObject adJSON, List<ThemeInfo> remainingItems);

		void onPrepare();
	}


	class CacheListener implements ImageLoadCallback<VideoResponse> {

		private LoadCallback callback;
		private final RequestMode requestMode;

		public CacheListener(RequestMode requestMode, LoadCallback loadCallback) {
			this.requestMode = requestMode;
			this.callback = loadCallback;
		}

		/**
		 * Builds a comma-separated list and skips null entries, so names A, B and C give "A,B,C".
		 * A null response or list gives an empty string.
		 */
		private String joinItemNames(ThemeResponse response) {
			StringBuilder sb = new StringBuilder();
			if (response != null) {
				List<ThemeInfo> items = response.getThemes();
				if (items != null) {
					for (int i = 0; i < items.size(); i++) {
						ThemeInfo item = items.get(i);
						if (item != null) {
							if (i == items.size() - 1) {
								sb.append(item.getName());
							} else {
								sb.append(item.getName() + ",");
							}
						}
					}
				}
			}

			return sb.toString();
		}

		@Override
		public void onSuccess(final JSONObject json, final VideoResponse response) {
			// The names are built before posting, so the runnable only reads a finished string.
			final StringBuilder names = new StringBuilder();
			if (response instanceof ThemeResponse) {
				// names for theme response
				names.append(joinItemNames((ThemeResponse) response));
			}

			ThreadManager.post(0, new Runnable() {
				@Override
				public void run() {
					if (callback != null && response instanceof ThemeResponse) {
						ThemeResponse adResponse = (ThemeResponse) response;
						if (adResponse != null) {
							List<ThemeInfo> unInstallThemes = adResponse.getThemes();

							callback.onLoaded(response, names.toString(), unInstallThemes);
							// An empty or null list still reaches onLoaded, but neither item
							// callback fires.
							if (unInstallThemes == null || unInstallThemes.size() == 0) {
								return;
							}
							if (unInstallThemes != null && unInstallThemes.size() >= 1) {
								ThemeInfo firstItem = unInstallThemes.get(0);
								callback.onFirstItem(json, firstItem);
							}

							if (unInstallThemes.size() > 1) {
								// With three themes, onFirstItem gets index 0 and this sublist
								// view covers indices 1 and 2 of the same list.
								callback.onRemainingItems(json, unInstallThemes.subList(1, unInstallThemes.size()));
							}
						}
					}
				}
			});

		}

		@Override
		public void onFailure(JSONObject json, final int errorCode, VideoResponse response) {
			// Errors go through the same queue as successes, so they are delivered on the same
			// thread.
			ThreadManager.post(0, new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onError(errorCode);
					}
				}
			});
		}
	}

	private LoadCallback callback;
	/**
	 * Each load call replaces this with a new listener.
	 */
	private CacheListener listener;

	public CacheLoader(LoadCallback callback) {
		this.callback = callback;
	}

	public void load(Context context) {
		listener = new CacheListener(RequestMode.LoadCache, callback);
		if (callback != null) {
			// onPrepare runs on the caller's thread, before the request is issued.
			callback.onPrepare();
		}
		ThemeManager.getInstance().requestThemes(listener, RequestMode.LoadCache);
	}
}
