/*
 * onCreate sets the layout, builds a WeatherDataManager, adds a refresh controller and a forecast
 * controller to it, creates the ad controller and then starts a load. The forecast controller
 * fills the city, today's icon, temperature and tip, and the day list only when a load succeeds.
 * onDestroy tears the manager down.
 */
package com.telbenex.launcher.weather;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cache.CacheableItem;
import com.telbenex.launcher.customitem.view.WeatherBaseView;
import com.telbenex.launcher.weather.adapter.FutureDayWeatherAdapter;
import com.telbenex.launcher.weather.controller.RefreshViewController;
import com.telbenex.launcher.weather.controller.WeatherDataManager;
import com.telbenex.launcher.weather.controller.WeatherDetailAdController;
import com.telbenex.launcher.weather.controller.WeatherViewController;
import com.telbenex.launcher.weather.data.WeatherData2;

/**
 * The weather screen: where the user is, today's weather, the next days and one ad; the header's
 * icon refreshes it (RefreshViewController).
 */
public class WeatherDetailedActivity extends Activity {

    /**
     * Created in onCreate and destroyed in onDestroy, so it lives exactly as long as the screen.
     */
    private WeatherDataManager dataManager;

    /** The city, today's weather and the list of days. */
    private static class ForecastViewController extends WeatherViewController {
        private final TextView city;
        private final ImageView icon;
        private final TextView temperature;
        private final TextView description;
        private final ListView days;

        ForecastViewController(Activity activity, WeatherDataManager dataManager) {
            super(activity, dataManager, false);
            // The views are looked up once at construction, which is why onCreate sets the layout
            // before creating the controllers.
            city = findTypedView(R.id.weather_city);
            icon = findTypedView(R.id.weather_today_icon);
            temperature = findTypedView(R.id.weather_today_temp);
            description = findTypedView(R.id.weather_today_desc);
            days = findTypedView(R.id.weather_future_list);
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadFailure(WeatherLoadCallback.WeatherSource source) {
        }

        @Override
        public void onLoadSuccess(WeatherData2 data, WeatherLoadCallback.WeatherSource source) {
            // The unit preference is read again on every successful load and given to the day
            // adapter.
            boolean fahrenheit = CommonPrefs.getInstance().isFahrenheit();
            CacheableItem place = data.weatherCity;
            // With no city, or a city without a name, the label is cleared to "" instead of
            // keeping the old name.
            city.setText(place != null && place.getCityName() != null ? place.getCityName() : "");
            WeatherInfo today = WeatherBaseView.today(data);
            // With no days in the map, today is null and the icon, temperature and tip keep their
            // old values, while the list below is still replaced.
            if (today != null) {
                icon.setImageResource(today.getIconRes(true, true));
                temperature.setText(WeatherBaseView.temperatureText(today));
                description.setText(today.getTip());
            }
            // Each success builds a new adapter over the whole weatherMap, replacing the list's
            // previous contents.
            days.setAdapter(new FutureDayWeatherAdapter(activity, data.weatherMap, fahrenheit, typeface));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the controllers, since their constructors look up views in this layout.
        setContentView(R.layout.activity_weather_detailed);
        dataManager = new WeatherDataManager();
        // The refresh controller is added first, then the forecast controller; both share the same
        // manager.
        dataManager.addController(new RefreshViewController(this, dataManager, false));
        dataManager.addController(new ForecastViewController(this, dataManager));
        // The ad controller is not kept in a field; only its constructor's work is relied on.
        new WeatherDetailAdController(this);
        dataManager.loadWeather(true);
    }

    @Override
    protected void onDestroy() {
        // The manager is destroyed before super.onDestroy, while the activity's views still exist.
        dataManager.destroy();
        super.onDestroy();
    }
}
