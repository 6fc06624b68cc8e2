/*
 * Hosts the themed 3-D clock and weather scene as a widget and feeds it the time and today's
 * weather. The constructor builds the scene with its three tap actions and wraps it in a
 * GLObject3dView. It then shows the time at once and starts a WeatherPresenter that calls back
 * onLoaded. Last, it registers a receiver for minute ticks and clock or time-zone changes. The
 * updating flag records that registration, so stopUpdates unregisters at most once. destroy stops
 * updates and releases the presenter before the superclass runs.
 */
package com.telbenex.launcher.customitem.object3d.alertclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.cmcm.gl.widget.GLObject3dView;
import com.telbenex.launcher.LauncherObject3dWidgetHostView;
import com.telbenex.launcher.cmbase.utils.ClockAppHelper;
import com.telbenex.launcher.customitem.AlertClockAppWidget;
import com.telbenex.launcher.customitem.view.SearchAddressActivity;
import com.telbenex.launcher.customitem.view.WeatherBaseView;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;
import com.telbenex.launcher.weather.WeatherDetailedActivity;
import com.telbenex.launcher.weather.WeatherInfo;
import com.telbenex.launcher.weather.WeatherPresenter;
import com.telbenex.launcher.weather.WeatherViewListener;
import com.telbenex.launcher.weather.data.WeatherData2;

import java.util.Date;

/**
 * The themed clock widget's host: the theme's 3-D clock and weather scene (AlertWidget) with the
 * time, today's weather of the kept place and its tap regions: the time opens the clock app, the
 * weather the weather screen (the address search while no city is set), the area between them
 * loads the weather again.
 */
public class AlertClockHostView extends LauncherObject3dWidgetHostView implements WeatherViewListener {
    private final AlertWidget scene;
    private WeatherPresenter presenter;
    /**
     * True between registering the tick receiver and unregistering it; it guards against
     * unregistering twice.
     */
    private boolean updating;

    private final BroadcastReceiver tick = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    public AlertClockHostView(final Context context, AlertClockAppWidget widget) {
        super(context);
        setTag(widget);
        scene = new AlertWidget();
        scene.setTypeface(TypefaceUtils.load(context.getAssets(), "sans-serif-light"));
        scene.setCenterTapAction(new Runnable() {
            @Override
            public void run() {
                // Opens the clock app found on the device, or the default clock when none is
                // found.
                String clock = ClockAppHelper.findClockPackage(context);
                if (clock == null) {
                    ClockAppHelper.openDefaultClock(context);
                } else {
                    ClockAppHelper.openClock(context, clock);
                }
            }
        });
        scene.setRightTapAction(new Runnable() {
            @Override
            public void run() {
                // With no presenter or an empty city id there is no place to show, so the user is
                // sent to pick one first.
                if (presenter == null || TextUtils.isEmpty(presenter.getCityId())) {
                    context.startActivity(new Intent(context, SearchAddressActivity.class).putExtra("come_source", "0"));
                } else {
                    context.startActivity(new Intent(context, WeatherDetailedActivity.class).putExtra("source_from", 4));
                }
            }
        });
        scene.setLeftTapAction(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.loadWeather(true);
                }
            }
        });
        GLObject3dView view = new GLObject3dView(context);
        view.setContentObject3d(scene);
        addObject3dView(view);
        // The time is shown before the first tick arrives, which can be up to a minute later.
        updateTime();
        presenter = new WeatherPresenter(this);
        presenter.init();
        presenter.loadWeather(false);
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.registerReceiver(tick, filter);
        // Set only after registerReceiver has run, so stopUpdates never unregisters a receiver
        // that was not registered.
        updating = true;
    }

    private void updateTime() {
        Date now = new Date();
        scene.setHeaderAndDetail(DateFormat.getTimeFormat(getContext()).format(now),
                DateFormat.getMediumDateFormat(getContext()).format(now));
    }

    public void stopUpdates() {
        if (updating) {
            getContext().unregisterReceiver(tick);
            updating = false;
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoaded(WeatherData2 data) {
        WeatherInfo today = WeatherBaseView.today(data);
        // A forecast with no days leaves the scene as it was.
        if (today == null) {
            return;
        }
        boolean daytime = WeatherBaseView.isDaytime();
        // A missing city becomes an empty string, so the scene is never handed null as the place.
        String city = data.weatherCity == null ? null : data.weatherCity.getCityName();
        scene.onWeatherLoaded(WeatherBaseView.temperatureText(today), city == null ? "" : city, daytime,
                today.getIconRes(true, daytime), null, typeOf(today.getWeatherType()));
    }

    /** The scene's four weather kinds: the rain codes, the snow codes, the fog codes, else sun. */
    private static AlertWidget.WeatherType typeOf(WeatherInfo.WeatherType type) {
        // A null type counts as code 0, which falls in no range and gives Sunny. For example, code
        // 34 misses 1 to 23 and 40 to 58, then falls in 33 to 35 and gives Fog.
        int code = type == null ? 0 : type.getCode();
        if (code >= 1 && code <= 23) {
            return AlertWidget.WeatherType.Rain;
        }
        if (code >= 40 && code <= 58) {
            return AlertWidget.WeatherType.Snow;
        }
        if (code >= 33 && code <= 35) {
            return AlertWidget.WeatherType.Fog;
        }
        return AlertWidget.WeatherType.Sunny;
    }

    @Override
    public void onError() {
    }

    @Override
    public void destroy() {
        // Unregistering first stops ticks from reaching a widget that is being torn down. The
        // presenter is nulled so later tap actions see no presenter.
        stopUpdates();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        super.destroy();
    }
}
