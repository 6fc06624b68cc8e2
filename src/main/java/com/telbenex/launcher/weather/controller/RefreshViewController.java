/*
 * Drives the two refresh indicators of the weather detail screen. One is a full-screen retry layer
 * with its own spinning icon; the other is a small refresh icon next to a last-update text. The
 * constructor opens the screen with the retry layer up and spinning. Load callbacks then hide the
 * layer on success, or show the retry message when a non-cache load fails and there is no data.
 * Taps on either icon call dataManager.loadWeather(false), and the refreshing flag stops repeat
 * taps on the small icon. A tap on the logo only reports an event. Update times from the data
 * manager are in seconds and are scaled to milliseconds for display.
 */
package com.telbenex.launcher.weather.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cmbase.util.NetworkUtils;
import com.telbenex.launcher.util.BrandUtils;
import com.telbenex.launcher.weather.WeatherLoadCallback;
import com.telbenex.launcher.weather.data.WeatherData2;

import java.util.HashMap;

public class RefreshViewController extends WeatherViewController implements View.OnClickListener {
    private View logoLayout;
    private ImageView refreshIcon;
    private View retryLayout;
    private TextView retryText;
    private View todayHeader;
    private ImageView weatherRefreshIcon;
    private TextView refreshText = null;
    private String updatePrefix = "Update: ";
    /**
     * Set when a tap starts a load and cleared in onLoadFailure and showWeatherLoaded. While it is
     * true, taps on the small icon are ignored.
     */
    private boolean refreshing = false;

    public RefreshViewController(Activity activity, WeatherDataManager dataManager, boolean isNightMode) {
        super(activity, dataManager, isNightMode);
        // Builds the retry layer first. That already starts its spinner and loading text before
        // the small icon is looked up.
        initViews();
        this.weatherRefreshIcon = (ImageView) findTypedView(R.id.weather_refresh_icon);
        this.refreshText = (TextView) findTypedView(R.id.weather_refresh_text);
        this.weatherRefreshIcon.setOnClickListener(this);
        this.updatePrefix = activity.getString(R.string.weather_detailed_update);
        this.logoLayout = findTypedView(R.id.logo_layout);
        this.logoLayout.setOnClickListener(this);
    }

    private void initViews() {
        this.todayHeader = this.activity.findViewById(R.id.today_weather_header);
        this.retryLayout = findTypedView(R.id.weather_retry);
        this.retryText = (TextView) findTypedView(R.id.retry_text);
        this.refreshIcon = (ImageView) findTypedView(R.id.refresh_icon);
        this.refreshIcon.setOnClickListener(this);
        this.retryLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.bg_weather_detail_rootview_lovelyday));
        this.retryLayout.setVisibility(View.VISIBLE);
        // Swallow touches so the content beneath the retry layer stays inactive.
        this.retryLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        // The screen starts in the loading state. The spinner stops in showWeatherLoaded or
        // showRetry.
        startRefreshAnimation();
    }

    private RotateAnimation createRotateAnimation() {
        // RELATIVE_TO_SELF 0.5f pivots on the view's centre.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // It repeats forever and restarts each 500 ms turn. The spin runs until
        // clearAnimation is called.
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(500L);
        return rotateAnimation;
    }

    @Override
    public void onLoadStart() {
        // The icon keeps spinning until a load callback clears it.
        this.refreshText.setText(getLoadingTextRes());
        this.weatherRefreshIcon.startAnimation(createRotateAnimation());
    }

    private int getLoadingTextRes() {
        // Read on each call, so the text matches whether the data manager is locating at that
        // moment.
        return this.dataManager.isLocating() ? R.string.location_ing : R.string.weather_loading_weather;
    }

    @Override
    public void onLoadFailure(WeatherLoadCallback.WeatherSource source) {
        this.refreshing = false;
        this.weatherRefreshIcon.clearAnimation();
        // With data already on screen, a failure only refreshes the update time. With no data, a
        // failed cache read stays silent, while any other source shows the toast and the retry
        // layer.
        if (isDataEmpty()) {
            this.refreshText.setText("");
            if (source != WeatherLoadCallback.WeatherSource.Cache) {
                Toast.makeText(this.activity, this.activity.getString(R.string.get_weather_fail), Toast.LENGTH_SHORT).show();
                showRetry();
                return;
            }
            return;
        }
        updateTimeText();
    }

    @Override
    public void onParamsReady(HashMap<String, String> param, String url) {
        this.refreshText.setText(R.string.weather_loading_weather);
        // 0 is View.VISIBLE, so the retry layer's text is only changed while the layer shows.
        if (this.retryLayout.getVisibility() == 0) {
            this.retryText.setText(R.string.weather_loading_weather);
        }
    }

    private void showWeatherLoaded() {
        this.refreshIcon.clearAnimation();
        this.retryLayout.setVisibility(View.GONE);
        this.refreshIcon.clearAnimation();
        this.refreshIcon.setEnabled(true);
        this.refreshing = false;
        this.weatherRefreshIcon.clearAnimation();
        updateTimeText();
    }

    private void updateTimeText() {
        // After showWeatherLoaded has hidden the layer this does nothing. Reached from
        // onLoadFailure with data, it returns a visible layer to its failure state with the
        // spinner stopped.
        if (this.retryLayout.getVisibility() == 0) {
            showRetry();
        }
        long lastUpdateTime = this.dataManager.getLastUpdateTime();
        // Seconds become milliseconds; for example, 90 becomes 90000.
        String retStr = WeatherDataManager.formatTime(this.activity, lastUpdateTime * 1000);
        // An empty formatted time clears the text rather than showing the prefix alone.
        if (!TextUtils.isEmpty(retStr)) {
            this.refreshText.setText(this.updatePrefix + " " + retStr);
        } else {
            this.refreshText.setText("");
        }
    }

    @Override
    public void onLoadSuccess(WeatherData2 data, WeatherLoadCallback.WeatherSource source) {
        // A success from any source, cache included, dismisses the retry layer.
        showWeatherLoaded();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logo_layout:
                // A logo tap only reports; it starts no load.
                BrandUtils.reportLogoClick(1);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_twc_logo_click", "click", "1");
                return;
            case R.id.refresh_icon:
                // The spinner starts before the network check. That is why the offline branch must
                // reach showRetry, which stops it.
                startRefreshAnimation();
                if (!NetworkUtils.isNetworkAvailable(this.activity)) {
                    showRetry();
                    Toast.makeText(this.activity, this.activity.getString(R.string.get_weather_fail), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    this.refreshing = true;
                    // onLoadSuccess or onLoadFailure later clears the refreshing flag.
                    this.dataManager.loadWeather(false);
                    return;
                }
            case R.id.weather_refresh_icon:
                if (!this.refreshing) {
                    long cacheUpdateTime = this.dataManager.getLastUpdateTime();
                    long currentTime = System.currentTimeMillis() / 1000;
                    // For example, a last update 30 s ago gives 30, which is under the 60 s limit,
                    // so only the "latest" toast shows. A stored time of 0 gives a large interval
                    // and goes on to load.
                    long cacheInterval = currentTime - cacheUpdateTime;
                    // The age in seconds is reported, or -1 when no update time is stored.
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_wea_refresh", "cachefade", cacheUpdateTime == 0 ? "-1" : String.valueOf((int) currentTime - cacheUpdateTime));
                    // Data younger than a minute is not refreshed again.
                    if (cacheInterval < 60) {
                        Toast.makeText(this.activity, this.activity.getString(R.string.weather_data_is_latest), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!NetworkUtils.isNetworkAvailable(this.activity)) {
                        // Offline, a network-source load is still requested and refreshing stays
                        // false. The failure toast shows only when older data is on screen.
                        this.dataManager.loadFromSource(WeatherLoadCallback.WeatherSource.Network);
                        boolean isDataEmpty = isDataEmpty();
                        if (!isDataEmpty) {
                            Toast.makeText(this.activity, this.activity.getString(R.string.get_weather_fail), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        return;
                    } else {
                        this.refreshing = true;
                        this.dataManager.loadWeather(false);
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    private void startRefreshAnimation() {
        // Used by the constructor and the retry icon. It disables the icon so it cannot be tapped
        // again until showRetry or showWeatherLoaded re-enables it.
        this.refreshIcon.startAnimation(createRotateAnimation());
        this.retryText.setText(getLoadingTextRes());
        this.refreshIcon.setEnabled(false);
    }

    private void showRetry() {
        // 0 is View.VISIBLE.
        if (this.retryLayout.getVisibility() != 0) {
            this.retryLayout.setVisibility(View.VISIBLE);
        }
        this.refreshIcon.clearAnimation();
        this.retryText.setText(R.string.launcher_load_fail_retry);
        this.refreshIcon.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        // Both spins repeat forever, so they are cleared here. The null checks cover either view
        // not having been found.
        super.onDestroy();
        if (this.refreshIcon != null) {
            this.refreshIcon.clearAnimation();
        }
        if (this.weatherRefreshIcon != null) {
            this.weatherRefreshIcon.clearAnimation();
        }
    }
}
