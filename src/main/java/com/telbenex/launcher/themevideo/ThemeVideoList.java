/*
 * Shows a pull-to-refresh list of VideoItem entries fetched through VideoLoader, with a load-more
 * footer and a retry view. While firstLoad is set, onRefresh issues a cache-only load. Later pulls
 * reuse the same callback, switched to Refresh mode, and reaching the end requests another page.
 * Each VideoRequestCallback posts its result through ThreadManager. It then replaces or extends
 * the shared videos list and sets the footer and empty-view state according to its request mode.
 * The firstLoad and noMoreData flags carry state between these callbacks and the listeners.
 */
package com.telbenex.launcher.themevideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.loader.ContentLoader.ImageLoadCallback;
import com.telbenex.launcher.loader.ContentLoader.RequestMode;
import com.telbenex.launcher.loader.VideoResponse;
import com.telbenex.launcher.widget.TintedDrawable;
import com.telbenex.launcher.widget.pulltorefresh.PullToRefreshAndLoadMoreListView;
import com.telbenex.launcher.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThemeVideoList extends FrameLayout implements View.OnClickListener {

	private PullToRefreshAndLoadMoreListView listView;

	private ThemeVideoAdapter adapter;
	private List<VideoItem> videos = new ArrayList<VideoItem>();
	/**
	 * Set from the latest successful response; while true, reaching the end shows the no-more
	 * footer and requests nothing.
	 */
	private boolean noMoreData = false;
	private VideoRequestCallback refreshRequest;
	private VideoRequestCallback loadMoreRequest;
	/**
	 * Start time of the current network refresh; finishRefresh uses it to keep the refresh
	 * indicator up for a minimum time.
	 */
	private long lastRefreshTime;

	private ProgressBar loadMoreProgress;
	private TextView loadMoreTips;
	private View loadMoreView;
	private View retryView;

	private Context context;

	/**
	 * Cleared by a successful cache or refresh response, or by a failed refresh; until then every
	 * pull issues a cache load with a new callback.
	 */
	private boolean firstLoad = true;
	private long lastErrorToastTime;

	public ThemeVideoList(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.locker_list, this, true);
		loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.wallpaper_loadmore,
				null);
		loadMoreProgress = (ProgressBar) loadMoreView.findViewById(R.id.loadmore_progress);
		loadMoreTips = (TextView) loadMoreView.findViewById(R.id.loadmore_tips);
		loadMoreTips.setOnClickListener(this);

		retryView = LayoutInflater.from(getContext()).inflate(R.layout.retry_item, null);
		retryView.setOnClickListener(this);
		TintedDrawable drawable = new TintedDrawable(getResources().getDrawable(
				R.drawable.icon_btn_refresh),
				new int[] { 0xff757575, 0xff757575 },
				new PorterDuff.Mode[] { PorterDuff.Mode.SRC_IN, PorterDuff.Mode.SRC_IN });
		((ImageView) retryView.findViewById(R.id.refresh_icon)).setImageDrawable(drawable);
		((TextView) retryView.findViewById(R.id.retry_text))
				.setTextColor(getResources()
						.getColorStateList(R.drawable.wallpaper_list_retry_text_color));

		listView = (PullToRefreshAndLoadMoreListView) findViewById(R.id.list);

		adapter = new ThemeVideoAdapter(getContext());

		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setLoadMoreView(loadMoreView);
		listView.setAdapter(adapter);
		listView.setHeaderResizeEnabled(true);
		listView.setCanLoadMore(true);
		listView.setRefreshing();
		setupListeners();
	}

	private void setupListeners() {
		listView.setOnLoadListener(new PullToRefreshAndLoadMoreListView.OnLoadListener() {
			@Override
			public void onRefresh() {
				// The Refresh path reuses refreshRequest, which exists once the first cache load
				// has been issued.
				if (!firstLoad) {
					lastRefreshTime = System.currentTimeMillis();
					RequestMode mode = RequestMode.Refresh;
					refreshRequest.setLoadType(mode);
					VideoLoader.getInstance().load(refreshRequest, mode, null);
				} else {
					refreshRequest = new VideoRequestCallback(RequestMode.LoadCache);
					VideoLoader.getInstance().load(refreshRequest, RequestMode.LoadCache, null);
				}

			}

			@Override
			public void onLoadMore() {
				if (noMoreData) {
					showNoMore();
				} else {
					loadMore();
				}
			}
		});
	}

	private boolean hasVideos(List<VideoItem> items) {
		if (items == null || items.size() == 0) {
			return false;
		} else {
			return appendVideos(items, true);
		}
	}

	/**
	 * Keeps the indicator up until at least 200ms after the refresh began, then replaces the list
	 * 150ms later. A response at 50ms dismisses it at 150ms and appends at 300ms; a response at
	 * 500ms dismisses it at once and appends at 150ms.
	 */
	private void finishRefresh(final List<VideoItem> items) {
		long current = System.currentTimeMillis();
		long diff = current - lastRefreshTime;
		long delayDismiss = 0;
		if (diff > 200) {
			delayDismiss = 0;
		} else {
			delayDismiss = 200 - diff;
		}

		ThreadManager.postDelayed(0, new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
			}
		}, delayDismiss);

		final long newDelay = delayDismiss;
		ThreadManager.postDelayed(0, new Runnable() {
			@Override
			public void run() {
				appendVideos(items, false);
			}
		}, newDelay + 150);
	}

	/**
	 * A replace with no items clears the list and shows the retry view as the empty view. A
	 * non-empty replace restores pull-from-start, which a failed cache load may have disabled. An
	 * append adds the items as given.
	 */
	private boolean appendVideos(List<VideoItem> items, boolean loadMore) {
		if (!loadMore) {
			videos.clear();

			int size = items == null ? 0 : items.size();
			if (size == 0) {
				retryView.setVisibility(View.VISIBLE);
				listView.setEmptyView(retryView);
				return false;
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
		videos.addAll(items);
		adapter.setVideos(videos);
		adapter.notifyDataSetChanged();
		return true;
	}

	private void loadMore() {
		// A page is requested only when something is already listed, and each request gets its own
		// callback.
		if (videos != null && videos.size() > 0) {
			loadMoreRequest = new VideoRequestCallback(RequestMode.LoadMore);
			VideoLoader.getInstance().load(loadMoreRequest, RequestMode.LoadMore, null);
		}
	}

	private void showNoMore() {
		if (loadMoreProgress != null && loadMoreTips != null) {
			loadMoreProgress.setVisibility(View.GONE);
			loadMoreTips.setVisibility(View.VISIBLE);
			loadMoreTips.setClickable(false);
			loadMoreTips.setText(R.string.theme_no_more);
		}
	}

	private void showLoadMoreProgress() {
		if (loadMoreProgress != null && loadMoreTips != null) {
			loadMoreProgress.setVisibility(View.VISIBLE);
			loadMoreTips.setVisibility(View.GONE);
		}
	}

	private void showLoadMoreFailed() {
		if (loadMoreProgress != null && loadMoreTips != null) {
			loadMoreProgress.setVisibility(View.GONE);
			loadMoreTips.setVisibility(View.VISIBLE);
			loadMoreTips.setClickable(true);
			loadMoreTips.setText(R.string.load_more_fail);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.loadmore_tips:
			loadMoreProgress.setVisibility(View.VISIBLE);
			loadMoreTips.setVisibility(View.GONE);
			loadMore();
			break;
		// A retry runs only once a refresh callback exists, and switches that callback to Refresh
		// mode.
		case R.id.retry:
			retryView.setVisibility(View.GONE);
			if (refreshRequest != null) {
				lastRefreshTime = System.currentTimeMillis();
				refreshRequest.setLoadType(RequestMode.Refresh);
				VideoLoader.getInstance().load(refreshRequest, RequestMode.Refresh, null);
			}
			break;
		}
	}

	private class VideoRequestCallback implements ImageLoadCallback<VideoResponse> {

		private RequestMode loadType;

		public VideoRequestCallback(RequestMode type) {
			loadType = type;
		}

		public void setLoadType(RequestMode type) {
			loadType = type;
		}

		@Override
		public void onSuccess(JSONObject origin, final VideoResponse response) {
			ThreadManager.post(0, new Runnable() {
				@Override
				public void run() {
					/* 如果防止访问已经关闭的页面，退出该线程 */
					if (context instanceof Activity) {
						boolean isFinishing = ((Activity) context).isFinishing();
						if (isFinishing) {
							return;
						}
					}

					if (listView == null || retryView == null) {
						return;
					}
					// Every success updates noMoreData before the footer changes.
					noMoreData = !response.hasMore();

					if (loadType == RequestMode.LoadMore) {
						if (noMoreData) {
							showNoMore();
						} else {
							listView.onLoadMoreComplete(false);
						}
						hasVideos(response.getItems());
					} else {
						// Cache and Refresh results both end the first-load phase, reset the
						// footer to its spinner and replace the list through finishRefresh.
						firstLoad = false;
						listView.onLoadMoreComplete(false);
						showLoadMoreProgress();
						finishRefresh(response.getItems());
					}
				}
			});

		}

		@Override
		public void onFailure(JSONObject origin, int code, final VideoResponse response) {

			ThreadManager.post(0, new Runnable() {
				@Override
				public void run() {
					/* 如果防止访问已经关闭的页面，退出该线程 */
					if (context instanceof Activity) {
						boolean isFinishing = ((Activity) context).isFinishing();
						if (isFinishing) {
							return;
						}
					}

					if (listView == null || retryView == null) {
						return;
					}
					if (loadType == RequestMode.LoadMore) {
						showLoadMoreFailed();
					} else if (loadType == RequestMode.Refresh) {
						long current = System.currentTimeMillis();
						// The error toast shows at most once every 2000ms: failures at 0ms and
						// 1500ms give one toast, and another at 2500ms gives a second.
						if (current - lastErrorToastTime > 2000) {
							Toast.makeText(getContext(),
									getResources().getString(R.string.dialer_theme_load_network_error), Toast.LENGTH_SHORT)
									.show();
							lastErrorToastTime = System.currentTimeMillis();
						}

						firstLoad = false;
						listView.onRefreshComplete();
						retryView.setVisibility(View.VISIBLE);
						listView.setEmptyView(retryView);
					} else {
						// A failed cache load turns off pulling when there is no response at all.
						// It still shows any items the response carried; with none, appendVideos
						// shows the retry view.
						if (response == null) {
							listView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						finishRefresh(response == null ? null : response.getItems());
					}
				}
			});
		}

	}

}
