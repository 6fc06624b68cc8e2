package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.content.Context;
import android.location.Location;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alterel.util.NetworkUtil;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cortana.impl.location.LocationFetcher;
import com.telbenex.launcher.extrascreen.extrapage.ExtraPageView;
import com.telbenex.launcher.extrascreen.extrapage.adapter.NearbyRestaurantAdapter;
import com.telbenex.launcher.weather.location.LocationHelper;
import com.telbenex.launcher.weather.location.LocationInfo;
import com.telbenex.thirdsdk.cortana.listener.CortanaHost;
import com.telbenex.thirdsdk.cortana.listener.HostRegistry;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.microsoft.cortana.sdk.api.answer.CortanaAnswer;
import com.microsoft.cortana.sdk.api.answer.nearby.CortanaRestaurantAnswer;
import com.microsoft.cortana.sdk.api.answer.nearby.CortanaRestaurantItem;
import com.microsoft.cortana.sdk.api.proactive.CortanaAnswerRequestParams;
import com.microsoft.cortana.sdk.api.proactive.CortanaProactiveResult;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveClient;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveListener;

import java.util.ArrayList;
import java.util.List;

public class NearbyCardHolder extends CardHolder implements View.OnClickListener{

    private TextView updateTimeView;

    private RecyclerView listView;
    private LinearLayoutManager layoutManager;
    private View loadingView;
    private TextView retryTipView;
    private ProgressBar progressBar;
    private Context context;

    private NearbyRestaurantAdapter adapter;
    private LocationFetcher locationFetcher;
    private ICortanaProactiveClient proactiveClient;
    private CortanaRestaurantAnswer restaurantAnswer;
    /**
     * Cache time of the answer last drawn; refresh scrolls back to the first item only when this
     * changes.
     */
    private long lastCacheTime;
    public NearbyCardHolder(View itemView, ICortanaProactiveClient proactiveClient) {
        super(itemView);
        context = itemView.getContext();
        this.proactiveClient = proactiveClient;
        bindViews(itemView);
        // Loading starts at once, so the views must already be bound, because its callbacks end in
        // refresh or showError.
        requestData(false);
    }

    private void bindViews(View view) {
        loadingView = view.findViewById(R.id.nearby_item_loading);
        retryTipView = (TextView) view.findViewById(R.id.retry_tip);
        retryTipView.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) view.findViewById(R.id.progresbar);
        // The loading view starts with the spinning drawable and no click listener; showError
        // later turns it into a retry button.
        showProgressAnimation();
        loadingView.setOnClickListener(null);
        listView = (RecyclerView) view.findViewById(R.id.nearby_list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        listView.setLayoutManager(layoutManager);
        adapter = new NearbyRestaurantAdapter(context);
        listView.setAdapter(adapter);
        updateTimeView = (TextView) view.findViewById(R.id.nearby_card_update_time);
        updateTimeView.setOnClickListener(this);
        view.findViewById(R.id.iv_note_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // outUse is set on every click, but Cortana opens only once an answer has arrived. Both
        // the update-time text and the more icon route here.
        ExtraPageView.outUse = "6";
        if (restaurantAnswer != null && context != null) {
            //打开cortana
            CortanaHelper.startCortanaQuery(context, restaurantAnswer.getMoreLink(), true);
            UserBehaviorIpcManager.getInstance().report(false,"launcher_corana_negative_page_card_click", "card", "11");
            CortanaHost cortanaHost = HostRegistry.getHost();
            if (cortanaHost != null) {
                cortanaHost.notifyEvent(true, "launcher_cortana_active_status",
                        "status", "1",
                        "source", "6");
            }
        }
    }

    @Override
    public void refresh() {
        if(restaurantAnswer == null)
            return;
        List<CortanaRestaurantItem> items = restaurantAnswer.getItems();
        if (items != null && items.size() > 0) {
            long cacheTime = restaurantAnswer.getCacheTime();
            float latitude = UpgradeSettings.getInstance().getKeyCortanaCurrentLatitude();
            float longitude = UpgradeSettings.getInstance().getKeyCortanaCurrentLongitude();
            // The current coordinates become the baseline that distanceKm measures later fixes
            // against, so a later fix more than 10 km from this point asks for fresh data.
            UpgradeSettings.getInstance().setKeyCortanaNearbyLatitude(latitude);
            UpgradeSettings.getInstance().setKeyCortanaNearbyLongitude(longitude);
            adapter.updateRestaurants(items, latitude, longitude);
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            // A cache time of 0 leaves the previous update text in place.
            if (cacheTime != 0) {
                String timeString = DateUtils.formatDateTime(
                        LauncherApplication.getInstance(), cacheTime,
                        DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_TIME);
                updateTimeView.setText(String.format(context.getString(R.string.cortana_nearby_update_time_format), timeString));
            }
            // Scrolling only on a new cache time keeps the user's scroll position when the same
            // answer is drawn again.
            if (cacheTime != lastCacheTime) {
                listView.smoothScrollToPosition(0);
                lastCacheTime = cacheTime;
            }
        } else {
            // An answer with no items falls into the generic error text, because -2 matches none
            // of the network or location codes in showError.
            showError(-2);
        }
    }

    public void reloadData() {
        requestData(false);
    }

    /**
     * A null answer keeps the stored one, but refresh still runs and redraws it.
     */
    public void setAnswer(CortanaRestaurantAnswer answer){
        if (answer != null) {
            restaurantAnswer = answer;
        }
        refresh();
    }

    public void showError(final long errorCode) {
        if (listView != null && listView.getVisibility() == View.VISIBLE && adapter!=null
                && adapter.getItemCount() > 0){
            // 已有数据时不显示错误，避免覆盖原有数据
            return;
        }
        if (listView != null && loadingView != null && retryTipView != null) {
            listView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            // The listener removes itself on click, so repeated taps during one retry start only
            // one request.
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //出错时点击重新加载，改变图标为可旋转图标
                    showProgressAnimation();
                    if (retryTipView != null) {
                        retryTipView.setVisibility(View.INVISIBLE);
                    }
                    loadingView.setOnClickListener(null);
                    //强制重新请求数据
                    requestData(true);
                }
            });
            showRetryIcon();
            boolean isNetWorkConnected = NetworkUtil.IsNetworkAvailable(LauncherApplication.getAppContext());
            retryTipView.setVisibility(View.VISIBLE);
            // The network text is used for the two codes listed first, and for -2146414590 only
            // when the device reports no network. -1 comes from onLocationUnavailable and picks
            // the location text. Anything else, including -2 from an empty answer, gets the
            // generic text. Each branch reports its own value from 1 to 3.
            if (errorCode == -2146435071 || errorCode == -101
                    || (errorCode == -2146414590 && !isNetWorkConnected)) {
                retryTipView.setText(R.string.cortana_proactive_card_error_tips_network);
                CortanaHelper.reportEvent(false,"launcher_cortana_card_error","value","2");
            } else if (errorCode == -1) {
                retryTipView.setText(R.string.cortana_proactive_card_error_tips_gps);
                CortanaHelper.reportEvent(false,"launcher_cortana_card_error","value","1");
            } else {
                retryTipView.setText(R.string.cortana_proactive_card_error_tips_other);
                CortanaHelper.reportEvent(false,"launcher_cortana_card_error","value","3");
            }
        }
    }

    public void showProgressAnimation() {
        if(progressBar != null && context != null) {
            // Both drawables are set, so the bar shows the same image whether it is indeterminate
            // or not.
            progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.cortana_proactive_retry_progressbar));
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.cortana_proactive_retry_progressbar));
        }
    }

    public void showRetryIcon() {
        if(progressBar != null && context != null) {
            // Same pairing as showProgressAnimation, here with the static retry image.
            progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.cortana_proactive_retry_ic));
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.cortana_proactive_retry_ic));
        }
    }

    public int getItemCount() {
        return adapter != null ? adapter.getItemCount() : 0;
    }

    public int getLastVisiblePosition() {
        // Returns 0 without a layout manager; with one, RecyclerView gives NO_POSITION (-1) when
        // no item is fully visible.
        return layoutManager != null ? layoutManager.findLastCompletelyVisibleItemPosition() : 0;
    }

    public void reloadCard() {
        requestData(false);
    }

    private void requestData(final boolean needRefresh) {
        if (!CortanaHelper.isCortanaAvailable()) {
            return;
        }
        // The fetcher and its listener are built once, on the first call, and every later request
        // reuses them.
        if (locationFetcher == null) {
            locationFetcher = new LocationFetcher(LauncherApplication.getAppContext(), new LocationFetcher.LocationListener() {
                @Override
                public void onError(int errorCode) {
                    showError(errorCode);
                }

                @Override
                public void onLocationUnavailable() {
                    showError(-1L);
                }

                @Override
                public void onLocationResult(LocationInfo location) {
                    // A zero coordinate is treated as no fix and is not stored.
                    if (location != null && location.latitude != 0 && location.longitude != 0) {
                        UpgradeSettings.getInstance().setKeyCortanaCurrentLatitude((float)location.latitude);
                        UpgradeSettings.getInstance().setKeyCortanaCurrentLongitude((float) location.longitude);
                        UpgradeSettings.getInstance().markCortanaRequestLocationTime();
                    }
                    // Example: with the baseline stored and a new fix 12 km away, distance is 12,
                    // which is above 10, so fresh data is requested; a fix 3 km away uses the
                    // cache. A missing baseline gives -1 and also goes fresh. A null location
                    // gives 0 and takes the cached path unless needRefresh is set.
                    float distance = distanceKm(location);
                    if (location != null && (distance == -1 || distance > 10) || needRefresh) {
                        requestFromService(false);
                    } else {
                        requestFromService(true);
                    }
                }

                @Override
                public void onStart() {
                }
            });
        }

        // These are read before the cache check so that a missing saved position can be detected.
        float longitude = UpgradeSettings.getInstance().getKeyCortanaCurrentLongitude();
        float latitude = UpgradeSettings.getInstance().getKeyCortanaCurrentLatitude();

        // This runs only while nothing is stored yet. The cache is read first; failing that, the
        // weather module's location seeds a request. The location fetch below runs in either case,
        // so two requests can go out.
        if (restaurantAnswer == null) {
            List<CortanaAnswerRequestParams> params = new ArrayList<CortanaAnswerRequestParams>();
            params.add(new CortanaAnswerRequestParams(
                    "answer://nearby/restaurants", Long.MAX_VALUE));
            CortanaProactiveResult result = null;
            if (proactiveClient != null) {
                result = proactiveClient.readCache(params);
            }
            if (result != null) {
                extractRestaurantAnswer(result);
            } else if (longitude == Float.MAX_VALUE || latitude == Float.MAX_VALUE) {
                //没有保存的位置时，使用天气模块的位置
                double[] location = LocationHelper.getInstance().getCachedLocation();
                // LocationHelper's array holds longitude at index 0 and latitude at index 1, as
                // the assignments show.
                if (location != null && location[0] != 0 && location[1] != 0){
                    UpgradeSettings.getInstance().setKeyCortanaCurrentLatitude((float)location[1]);
                    UpgradeSettings.getInstance().setKeyCortanaCurrentLongitude((float)location[0]);
                    requestFromService(false);
                }
            }
        }

        locationFetcher.requestLocation();
    }

    /**
     * Returns 0 for a null location or a zero coordinate, and -1 when no nearby baseline is stored
     * (either coordinate 0). Otherwise it returns the straight-line distance in km:
     * Location.distanceBetween writes meters into results[0], so 12500 m becomes 12.5.
     */
    private float distanceKm(LocationInfo location) {
        if (location == null) {
            return 0;
        }
        if (location.latitude != 0 && location.longitude != 0) {
            float lastLatitude = UpgradeSettings.getInstance().getKeyCortanaNearbyLatitude();
            float lastLongitude = UpgradeSettings.getInstance().getKeyCortanaNearbyLongitude();
            if (lastLatitude == 0 || lastLongitude == 0) {
                return -1;
            }
            float[] results = new float[1];
            Location.distanceBetween(lastLatitude, lastLongitude, location.latitude, location.longitude, results);
            return results[0] / 1000;
        }
        return 0;
    }

    private void requestFromService(boolean forceCache) {
        if (proactiveClient == null) {
            return;
        }
        boolean isNetworkAvailable = NetworkUtil.IsNetworkAvailable(LauncherApplication.getAppContext());
        // Fresh data is requested only when the call is not forced to the cache and the network is
        // up. Otherwise Long.MAX_VALUE is passed, the same value the constructor-time readCache
        // uses; for example, forceCache false while offline still passes Long.MAX_VALUE.
        boolean needFreshData = !forceCache && isNetworkAvailable;
        List<CortanaAnswerRequestParams> params = new ArrayList<>();
        params.add(new CortanaAnswerRequestParams(
                "answer://nearby/restaurants",
                needFreshData ? 0 : Long.MAX_VALUE));
        proactiveClient.requestAsync(params, 10000,
                new ICortanaProactiveListener() {

                    @Override
                    public void onAnswerResult(CortanaProactiveResult result) {
                        extractRestaurantAnswer(result);
                    }

                    @Override
                    public void onError(final long code) {
                        // The error is posted to the UI thread because showError changes views.
                        ThreadUtils.postToUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showError(code);
                            }
                        });
                    }
                });
    }

    /**
     * If several restaurant answers arrive, the last one wins. A null result, or one with no
     * restaurant answer, still posts setAnswer(null), which keeps the stored answer, so the current
     * view stays.
     */
    private void extractRestaurantAnswer(CortanaProactiveResult cortanaProactiveResult){
        CortanaRestaurantAnswer cortanaRestaurantAnswer = null;
        if (cortanaProactiveResult != null) {
            List<CortanaAnswer> answers = cortanaProactiveResult.getAnswers();
            if (answers != null && answers.size() > 0) {
                for (CortanaAnswer answer : answers) {
                    if (answer instanceof CortanaRestaurantAnswer) {
                        cortanaRestaurantAnswer = (CortanaRestaurantAnswer) answer;
                    }
                }
            }
        }
        // The result is copied into a final local so the posted Runnable can read it; setAnswer
        // and its view changes then run on the UI thread whatever thread delivered the result.
        final CortanaRestaurantAnswer answer = cortanaRestaurantAnswer;
        ThreadUtils.postToUiThread(new Runnable() {
            @Override
            public void run() {
                setAnswer(answer);
            }
        });
    }
}
