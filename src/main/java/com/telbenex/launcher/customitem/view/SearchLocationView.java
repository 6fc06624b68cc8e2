/*
 * Drives a location-and-weather load through the shared weather loader and switches between a
 * loading child and a result child while it runs. The view registers as a loader callback when
 * attached, and on detach it unregisters and drops both the loader and its listener.
 * startWeatherRefresh depends on attach having set weatherManager. Results reach the
 * WeatherListener: a loaded payload, preferring any cached value, goes to onWeatherLoaded, while
 * timeouts and failures go to onLoadError. The failure code -2017 goes to onNoLocation instead.
 * findViews runs after inflation, so the state views are usable only from then on.
 */
package com.telbenex.launcher.customitem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cache.CacheableItem;
import com.telbenex.launcher.weather.CacheHelper;
import com.telbenex.launcher.weather.WeatherLoaders;
import com.telbenex.launcher.weather.WeatherPayload;
import com.telbenex.launcher.weather.WeatherRequestConfig;
import com.telbenex.launcher.weather.WeatherSdkLoader;

public class SearchLocationView extends FrameLayout implements WeatherSdkLoader.LoaderCallback {

    private View loadingView, okView;
    private WeatherSdkLoader weatherManager;
    private WeatherListener listener;
    private View coverBg;
    public SearchLocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchLocationView(Context context) {
        super(context);
    }

    @Override
    public void onTimeout() {

        // With no listener set, nothing changes and the loading view stays up.
        if (listener != null) {
            showContent();
            listener.onLoadError();
        }
    }

    @Override
    public void onFailed(int code) {
        // Code -2017 only calls onNoLocation and leaves the views as they are. Any other code
        // shows the content and reports an error.
        if (listener != null && code != -2017) {
            showContent();
            listener.onLoadError();
        } else if (code == -2017 && listener != null) {
            listener.onNoLocation();
        }
    }

    @Override
    public void onLoaded(final WeatherPayload data) {

        // The result is handled in a runnable posted through ThreadUtils with no delay, not inside
        // the loader callback.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                CacheableItem item = data.settings;
                // A cached value, when present, replaces the payload's own settings.
                if (CacheHelper.getInstance().hasCache()) {
                    item = new CacheableItem();
                    item.setCachedValue(CacheHelper.getInstance().getCache());
                }
                // If the payload has no settings and there is no cache, the listener gets
                // onLoadError.
                if (listener != null && item != null) {
                    setStateVisibility(false, true);
                    listener.onWeatherLoaded(item);
                } else if (listener != null) {
                    showContent();
                    listener.onLoadError();
                }
            }
        }, 0);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        okView = findViewById(R.id.location_ok);
        loadingView = findViewById(R.id.location_ing);
        coverBg = findViewById(R.id.weather_search_cover_bg);
    }

    @Override
    protected void onAttachedToWindow() {
        registerWeather();
        super.onAttachedToWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first sizing, so only later real height changes toggle the cover.
        if (oldh != 0 && h != oldh) {
            toggleCoverBg();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is cleared here too, so callbacks from a later attach need setListener
        // again.
        weatherManager.removeCallback(this);
        weatherManager = null;
        listener = null;
        super.onDetachedFromWindow();
    }

    public void unregisterWeather() {
        weatherManager.removeCallback(this);
    }

    private void registerWeather() {
        weatherManager = WeatherLoaders.getInstance();
        weatherManager.addCallback(this);
    }

    public void startWeatherRefresh() {
        showLoading();
        final WeatherRequestConfig config = new WeatherRequestConfig();
        config.method = 0;
        config.locateInterval = 0;
        // force get new current location, maximum 4 min;
        config.timeoutMillis = 240000;
        // weatherManager is assigned only in onAttachedToWindow, so this call needs the view to be
        // attached first.
        weatherManager.load(config);
    }

    public void cancel() {
        if (weatherManager != null) {
            weatherManager.cancel();
        }
    }

    private void showLoading() {
        setStateVisibility(true, false);
    }

    private void showContent() {
        setStateVisibility(false, true);
    }

    private void setStateVisibility(boolean showLoading, boolean showContent) {
        // A hidden state uses GONE, so it takes no layout space.
        okView.setVisibility(showContent ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(showLoading ? View.VISIBLE : View.GONE);
    }

    public void setListener(WeatherListener listener) {
        this.listener = listener;
    }

    public interface WeatherListener {
        public void onWeatherLoaded(CacheableItem weatherData);

        public void onLoadError();

        public void onNoLocation();
    }

    public void toggleCoverBg() {
        // The visibility is read now but changed later. Two toggles before the posts run both read
        // the same state and set the same value.
        if (coverBg.getVisibility() == View.VISIBLE) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    coverBg.setVisibility(View.GONE);
                }
            }, 0);
        } else {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    coverBg.setVisibility(View.VISIBLE);
                }
            }, 0);
        }
    }

    public int getConverBgVisibility() {
        return coverBg.getVisibility();
    }
}
