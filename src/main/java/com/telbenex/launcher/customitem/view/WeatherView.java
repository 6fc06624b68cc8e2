/*
 * Shows a weather card that registers with WeatherObserverHub while attached and removes itself on
 * detach. A hub refresh request sets loading and starts a load through the inherited
 * weatherLoader. The loader's callbacks then spin the refresh button (onLoading), inflate and show
 * the content (onWeatherLoaded), or toast a failure (onLoadFailed). The loading flag ties these
 * together: the spinner and the failure toast appear only after a refresh request, and showing
 * content clears the flag. Tapping the refresh button reloads, and tapping anywhere else on the
 * card opens a location popup.
 */
package com.telbenex.launcher.customitem.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewStub;
import com.cmcm.gl.widget.GLImageView;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cmbase.ShadowRenderer;
import com.telbenex.launcher.cmbase.WallpaperUtils;
import com.telbenex.launcher.weather.data.WeatherData2;

public class WeatherView extends WeatherBaseView implements View.OnClickListener, WeatherObserver {
    private GLImageView refreshButton;
    private Animation loadingAnimation;
    private GLView weatherStubView;
    private boolean loading;
    private WeatherLocationPopup locationPopup;

    public WeatherView(Context context) {
        super(context);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refreshButton = (GLImageView) findViewById(R.id.w_refresh);
        refreshButton.setOnClickListener(this);
        // The button and the card share this listener, and onClick tells them apart by view id.
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        WeatherObserverHub.getInstance().addObserver(this);
        super.onAttachedToWindow();
    }


    @Override
    protected void onDetachedFromWindow() {
        WeatherObserverHub.getInstance().removeObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (R.id.w_refresh == v.getId()) {
            // 刷新
            weatherLoader.refresh(false);
        } else {
            // The card: its address popup (or the address search while it has none)
            if (locationPopup == null) {
                // The popup is created on first tap and reused afterwards.
                locationPopup = new WeatherLocationPopup(getContext(), this);
            }
            locationPopup.onWeatherClicked(this);
        }
    }

    private void startLoadingAnimation() {
        // Does nothing unless onRefreshRequested set loading. The animation is built once and then
        // reused.
        if (loading) {
            if (loadingAnimation == null) {
                loadingAnimation = AnimationUtils.loadAnimation(getContext(),
                        R.anim.weather_loading);
                LinearInterpolator lir = new LinearInterpolator();
                loadingAnimation.setInterpolator(lir);
            }
            if (weatherStubView != null)
                weatherStubView.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.startAnimation(loadingAnimation);
        }
    }

    private void showWeatherContent() {
        refreshButton.clearAnimation();
        refreshButton.setVisibility(View.GONE);
        // The stub is inflated on first use and the inner views initialised once. Later calls only
        // make it visible again.
        if (weatherStubView == null) {
            weatherStubView = ((GLViewStub) findViewById(R.id.weather_show_stub))
                    .inflate();
            initWeatherViews();
        }
        weatherStubView.setVisibility(View.VISIBLE);
        loading = false;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void showWeather(WeatherData2 data) {
        showWeatherContent();
        super.showWeather(data);
        refreshIcon();
    }

    private void onWeatherFailed() {
        // A failure shows the content and toasts only during a requested load. showWeatherContent
        // also clears loading, so a repeat failure stays silent.
        if (loading) {
            showWeatherContent();
            // show message
            Toast.makeText(getContext(),
                    getContext().getResources().getString(R.string.get_weather_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoading() {
        // Loading
        startLoadingAnimation();
    }

    @Override
    public void onWeatherLoaded(WeatherData2 data) {
        showWeather(data);
    }

    @Override
    public void onLoadFailed() {
        onWeatherFailed();
    }

    @Override
    public void onRefreshDone() {
        super.clearRefreshState();
    }

    @Override
    public void refreshIcon() {
        super.refreshIcon();
        // Nothing is drawn while there is neither weatherData nor the hasData flag.
        if(weatherData == null && !hasData){
            return;
        }

        // On a dark wallpaper the icon is multiplied by the label shadow colour. Otherwise any
        // filter is cleared and a shadow is drawn instead. Both paths prefer a bitmap and fall
        // back to a resource icon.
        if (WallpaperUtils.isDarkWallpaper) {
            Bitmap weaterBitmap = getWeatherBitmap(weatherData, true);
            if(weaterBitmap != null){
                iconView.setImageBitmap(weaterBitmap);
            } else {
                iconView.setImageResource(getWeatherIconRes(weatherData, true));
            }
            iconView.setColorFilter(WallpaperUtils.labelShadowColor, PorterDuff.Mode.MULTIPLY);
        } else {
            iconView.clearColorFilter();
            Bitmap weaterBitmap = getWeatherBitmap(weatherData, true);
            if(weaterBitmap != null){
                ShadowRenderer.applyShadow(iconView, weaterBitmap, getResources().getColor(R.color.quater_black_shadow));
            } else {
                ShadowRenderer.applyShadowResource(iconView, getWeatherIconRes(weatherData, true), getResources().getColor(R.color.quater_black_shadow));
            }
        }
    }

    @Override
    public void onRefreshRequested(boolean isForceRefresh) {
        loading = true;
        // The hub passes the inverse of its force flag. A hub call with force false arrives here
        // as true and reuses the last location, while force true triggers refresh(true).
        if (isForceRefresh) {
            weatherLoader.fetchWithLastLocation();
        } else {
            weatherLoader.refresh(true);
        }
    }
}
