package com.obsarel.weather.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.cmcm.launcher.utils.AppContextHolder;
import com.obsarel.weather.request.fetch.ForecastCallback;
import com.obsarel.weather.request.fetch.WeatherResult;
import com.obsarel.weather.request.model.CityWeatherDataModel;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.model.LocationDataFactory;
import com.obsarel.weather.request.model.WeatherType;
import com.obsarel.weather.request.search.WeatherComSearcher;
import com.obsarel.weather.request.source.ForecastSource;
import com.obsarel.weather.server.WeatherServer;
import com.telbenex.basesdk.sp.context.PrefsContextHolder;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CrossProcessPrefs;
import com.telbenex.launcher.weather.WeatherLoaderListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The weather SDK reads the server's forecast (a missing day maximum takes the day temperature, the
 * icon codes map to the launcher's weather types) and refuses the same place again within its throttle window.
 * The weather card (launcher.WeatherWidgetTest) reaches the forecast and the city search from the user's side.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherSdkTest {
    private final WeatherServer server = new WeatherServer();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        PrefsContextHolder.init(app, app.getPackageName());
        // Written through the store the launcher's preferences read.
        CrossProcessPrefs.getInstance().setStringValue(WeatherLoaderListener.KEY_WEATHER_SERVER, server.start());
        // the launcher's own host (its store's timeout: none), here with a throttle of ten minutes
        RequestManager.getInstance().init(new WeatherLoaderListener() {
            @Override
            public ThrottleConfig getThrottleConfig() {
                return new ThrottleConfig(TimeUnit.MINUTES.toMillis(10));
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void forecastIsParsedAndThrottled() throws Exception {
        String meta = "\"metadata\":{\"status_code\":200}";
        server.giveForecast(48.86, 2.35,
                "{" + meta + ",\"forecasts\":[{\"max_temp\":21,\"min_temp\":12,\"day\":{\"icon_code\":12}},"
                        + "{\"max_temp\":-100,\"min_temp\":10,\"day\":{\"temp\":19,\"icon_code\":32}}]}",
                "{" + meta + ",\"forecasts\":[" + hour(9) + "," + hour(10) + "," + hour(11) + "," + hour(12) + "]}",
                "{" + meta + ",\"observation\":{\"obs_time\":1500000000,\"icon_code\":4,\"sunrise\":\"2017-07-14T06:01:00+0200\","
                        + "\"sunset\":\"2017-07-14T21:50:00+0200\",\"metric\":{\"temp\":18,\"rh\":70,\"mslp\":\"1013.2\","
                        + "\"temp_max_24hour\":22,\"temp_min_24hour\":11}}}");
        ILocationData paris = LocationDataFactory.create();
        paris.setLatitude(48.86);
        paris.setLongitude(2.35);
        paris.setPostalCode("75001");

        WeatherResult result = request(paris);
        assertEquals(RequestErrorCode.SUCCESS, result.getErrorType());
        CityWeatherDataModel model = result.getData();
        assertEquals(18, model.getCurrentWeather().getTemperature());
        assertEquals(21, model.getCurrentWeather().getMaxTemperature());
        // Thunderstorm icon 4 is the launcher's ZLY weather.
        assertEquals(WeatherType.ZLY.getCode(), model.getCurrentWeather().getWeatherTypes()[0]);
        // The second day has no max: its day temperature stands in.
        assertEquals(19, model.getFutureWeather()[0].getMaxTemperature());
        assertEquals(4, model.getHourlyForecasts().length);
        assertEquals("06:01", model.getSunPhaseInfo().getSunrise());

        // The same location again within the throttle window is refused.
        WeatherResult again = request(paris);
        assertEquals(RequestErrorCode.TOO_FREQUENCY, again.getErrorType());
        assertNull(again.getData());
    }

    /** A later day's weather is read from its day icon: snow (15) is known to the day table only. */
    @Test
    public void laterDaysShowTheirDaytimeWeather() throws Exception {
        String meta = "\"metadata\":{\"status_code\":200}";
        server.giveForecast(45.07, 7.69,
                "{" + meta + ",\"forecasts\":[{\"max_temp\":4,\"min_temp\":-1,\"day\":{\"icon_code\":32}},"
                        + "{\"max_temp\":2,\"min_temp\":-3,\"day\":{\"icon_code\":15}}]}",
                "{" + meta + ",\"forecasts\":[" + hour(9) + "]}",
                "{" + meta + ",\"observation\":{\"obs_time\":1500000000,\"icon_code\":32,\"sunrise\":\"2017-12-14T08:00:00+0100\","
                        + "\"sunset\":\"2017-12-14T16:40:00+0100\",\"metric\":{\"temp\":3}}}");
        ILocationData turin = LocationDataFactory.create();
        turin.setLatitude(45.07);
        turin.setLongitude(7.69);
        turin.setPostalCode("10121");

        WeatherResult result = request(turin);
        assertEquals(RequestErrorCode.SUCCESS, result.getErrorType());
        assertEquals(WeatherType.ZX.getCode(), result.getData().getFutureWeather()[0].getWeatherTypes()[0]);
    }

    /** The city search keeps a place's country code and street address each in its own field, as the place is parcelled. */
    @Test
    public void citySearchKeepsTheCountryCodeAndTheAddress() {
        server.giveCitySearch("Porto", "{\"location\":{\"city\":[\"Porto\"],\"latitude\":[41.15],\"longitude\":[-8.61],"
                + "\"adminDistrict\":[\"Porto\"],\"country\":[\"Portugal\"],\"countryCode\":[\"PT\"],"
                + "\"address\":[\"Rua das Flores, Porto, Portugal\"]}}");
        Parcel parcel = Parcel.obtain();
        new WeatherComSearcher().search("Porto", null).get(0).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(41.15, parcel.readDouble(), 0);
        assertEquals(-8.61, parcel.readDouble(), 0);
        List<String> fields = new ArrayList<>(); // city, region, country, country code, locale, time zone, postal code, street address
        for (int i = 0; i < 8; i++) {
            fields.add(parcel.readString());
        }
        assertEquals(Arrays.asList("Porto", "Porto", "Portugal", "PT", null, null, null, "Rua das Flores"), fields);
    }

    /** Asks the SDK for the location's weather and waits for its answer. */
    private static WeatherResult request(ILocationData location) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<WeatherResult> result = new AtomicReference<>();
        RequestManager.getInstance().requestWeather(location, ForecastSource.TWC, new ForecastCallback() {
            @Override
            public void onResult(WeatherResult r) {
                result.set(r);
                done.countDown();
            }

            @Override
            public void onResultFor(ILocationData locationData, ForecastSource source) {
            }
        }, null);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    private static String hour(int h) {
        return "{\"temp\":" + (10 + h) + ",\"icon_code\":30,\"fcst_valid_local\":\"2017-07-14T" + (h < 10 ? "0" : "") + h
                + ":00:00+0200\",\"wspd\":5,\"wdir\":90,\"uv_index\":3}";
    }
}
