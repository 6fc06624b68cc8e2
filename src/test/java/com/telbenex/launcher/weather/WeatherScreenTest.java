/*
 * Drives WeatherDetailedActivity against local stub servers until today's temperature shows. One
 * path uses an IP lookup when both location providers are off, one uses the device's network fix,
 * and one starts from a failed load and recovers through the retry button. A further test sends
 * WeatherRequester's place lookup to the stub weather server. The public helpers giveWeatherHere
 * and giveWeather set up a device fix at one point and forecast bodies for it. Every wait polls
 * for up to 800 × 25 ms, about 20 seconds, and idles the main looper on each pass so that
 * callbacks posted back from the network threads run.
 */
package com.telbenex.launcher.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obsarel.weather.server.WeatherServer;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CrossProcessPrefs;
import com.telbenex.launcher.R;
import com.telbenex.launcher.shortcut.PolicyAuthManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.JsonStubServer;

/** The weather screen finds where the user is, and shows a failed load (the screen as the widget's tap reaches it is in launcher.WeatherAlertWidgetTest). */
@RunWith(RobolectricTestRunner.class)
public class WeatherScreenTest {
    /**
     * Each test's stub weather server; tearDown stops it whether or not the test used it.
     */
    private final WeatherServer server = new WeatherServer();

    @After
    public void tearDown() {
        server.stop();
    }

    /** Without a fix of the device's own, the weather screen finds the place by IP and shows its weather. */
    @Test
    public void findsThePlaceByIpWithoutADeviceFix() throws Exception {
        // Sets up the fix and forecast first. The two lines after it then turn off both providers
        // again, so the screen has no device fix left.
        giveWeatherHere(server);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The stub answers the IP lookup with the same point the forecast was given for, so the
        // forecast reached through the IP path is the one with 18 now.
        JsonStubServer ipLocation = new JsonStubServer().reply("/ip", "{\"errno\":0,\"data\":[{\"lat\":48.86,\"lng\":2.35}]}");
        try {
            CrossProcessPrefs.getInstance().setStringValue(WeatherConverter.KEY_LOCATION_SERVER, ipLocation.baseUrl() + "ip");
            // The IP lookup waits for the user's yes to the privacy policy (the start's policy dialog).
            PolicyAuthManager.getInstance().applyPolicyChoice(true);

            WeatherDetailedActivity screen = Robolectric.setupActivity(WeatherDetailedActivity.class);
            TextView temperature = (TextView) screen.findViewById(R.id.weather_today_temp);
            // Polls until the temperature view gets text, giving up after 800 passes. The asserts
            // below then report any failure.
            for (int i = 0; i < 800 && temperature.getText().length() == 0; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            // The first request the stub saw has to be the IP path, which shows the place came
            // from the IP lookup and not from a fix.
            assertEquals("/ip", ipLocation.requests().get(0));
            assertTrue(temperature.getText().toString().startsWith("18"));
        } finally {
            ipLocation.stop();
        }
    }

    /** The device's fix is turned into an address away from the main thread, as the geocoder may go to the network. */
    @Test
    @Config(shadows = WeatherScreenTest.ThreadNotingGeocoder.class)
    public void thePlaceOfTheDevicesFixIsLookedUpOffTheMainThread() throws Exception {
        // Unlike the IP test, this one leaves the network provider on with its simulated fix, so
        // the screen geocodes that fix.
        giveWeatherHere(server);
        WeatherDetailedActivity screen = Robolectric.setupActivity(WeatherDetailedActivity.class);
        TextView temperature = (TextView) screen.findViewById(R.id.weather_today_temp);
        for (int i = 0; i < 800 && temperature.getText().length() == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(temperature.getText().toString().startsWith("18"));
        // The assert compares with Boolean.FALSE and not just "not true", because a null would
        // mean getFromLocation was never called.
        assertEquals(Boolean.FALSE, ThreadNotingGeocoder.onMainThread);
    }

    /**
     * A Geocoder shadow that claims to be present, so the screen takes the geocoding path. It
     * records the looper of the call and returns no addresses.
     */
    @Implements(Geocoder.class)
    public static class ThreadNotingGeocoder {
        /**
         * Static, so the test can read it after the activity's worker has set it. It stays null
         * until getFromLocation runs.
         */
        static Boolean onMainThread;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // True only when the lookup runs on the main looper's thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            return new ArrayList<Address>();
        }
    }

    /** With no place known and no leave to locate, the screen says the load failed; its retry loads once it may. */
    @Test
    public void failedLoadOffersARetry() throws Exception {
        // No server URL, permission or fix is set up at this point, so the first load has nothing
        // to work from and fails.
        WeatherDetailedActivity screen = Robolectric.setupActivity(WeatherDetailedActivity.class);
        ShadowLooper.idleMainLooper();
        View retry = screen.findViewById(R.id.weather_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(screen.getString(R.string.launcher_load_fail_retry),
                ((TextView) screen.findViewById(R.id.retry_text)).getText().toString());
        // The failure also shows a toast with the get_weather_fail text.
        assertEquals(screen.getString(R.string.get_weather_fail), ShadowToast.getTextOfLatestToast());

        // The server and fix are only provided now, so the retry's load can succeed where the
        // first one failed.
        giveWeatherHere(server);
        int[] at = new int[2];
        screen.findViewById(R.id.refresh_icon).getLocationInWindow(at);
        View window = screen.getWindow().getDecorView();
        // The tap goes through the decor view at a point 5 px inside the refresh icon's window
        // position, with DOWN and then UP 50 ms later, so normal touch routing has to deliver it
        // to the retry handler.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        TextView temperature = (TextView) screen.findViewById(R.id.weather_today_temp);
        for (int i = 0; i < 800 && temperature.getText().length() == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(temperature.getText().toString().startsWith("18"));
        // After a successful reload the retry view is hidden.
        assertEquals(View.GONE, retry.getVisibility());
    }

    /** The place lookup's Volley path: the weather server names the city a point lies in; a point it doesn't know fails with -1. */
    @Test
    public void weatherRequesterNamesTheCityOfAPoint() throws Exception {
        // server.start() returns the base URL, which is stored under the preference key the
        // requester reads.
        CrossProcessPrefs.getInstance().setStringValue(WeatherLoaderListener.KEY_WEATHER_SERVER, server.start());
        com.obsarel.weather.request.RequestManager.getInstance().init(new WeatherLoaderListener()); // as the weather loader does
        server.givePlace(48.86, 2.35, "{\"location\":{\"placeId\":\"p75\",\"city\":\"Paris\",\"adminDistrict\":\"Ile-de-France\","
                + "\"country\":\"France\",\"countryCode\":\"FR\"}}");
        // A copy-on-write list lets the polling loop read the size while a listener callback adds
        // to it.
        final java.util.List<Object> answers = new java.util.concurrent.CopyOnWriteArrayList<Object>();
        WeatherRequester requester = new WeatherRequester(RuntimeEnvironment.getApplication());
        requester.setListener(new WeatherRequester.WeatherRequestListener() {
            public void onSuccess(com.telbenex.launcher.cache.CacheableItem city) {
                answers.add(city);
            }

            public void onFailure(int retCode) {
                answers.add(retCode);
            }
        });
        double[][] points = {{48.86, 2.35}, {10.5, 20.5}};
        // Each point is requested only after the previous answer has arrived, so answer 0 belongs
        // to the Paris point and answer 1 to the point the server was not given.
        for (double[] point : points) {
            int before = answers.size();
            requester.requestWeather(point[0], point[1]);
            for (int i = 0; i < 800 && answers.size() == before; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
        }
        // The point given no place fails with return code -1.
        assertEquals(-1, answers.get(1));
        com.telbenex.launcher.cache.CacheableItem city = (com.telbenex.launcher.cache.CacheableItem) answers.get(0);
        assertEquals("p75", city.getCityCode());
        assertEquals("Paris", city.getCityName());
        assertEquals("FR", city.getCountryCode());
    }

    /** The device is in Paris (network location, permission granted) and the forecast server has its weather. */
    public static void giveWeatherHere(WeatherServer server) throws Exception {
        // The fix is stamped with the current time, and the forecast is given at the same point,
        // so the screen's lookup at the fix finds weather with temp 18.
        Application app = RuntimeEnvironment.getApplication();
        CrossProcessPrefs.getInstance().setStringValue(WeatherLoaderListener.KEY_WEATHER_SERVER, server.start());
        giveWeather(server, 48.86, 2.35, 18);
        // The device knows where it is.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(48.86);
        here.setLongitude(2.35);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
    }

    /** The forecast server's weather at a point, temp degrees (Celsius) now. */
    public static void giveWeather(WeatherServer server, double lat, double lng, int temp) {
        // The default hours run from 9 to 12, with temperatures 19 to 22 from hour(h).
        giveWeather(server, lat, lng, temp, hour(9) + "," + hour(10) + "," + hour(11) + "," + hour(12));
    }

    /** The same, with the given hourly forecasts (JSON objects, comma-separated). */
    public static void giveWeather(WeatherServer server, double lat, double lng, int temp, String hours) {
        // The daily, hourly and current-observation bodies each carry a status_code of 200.
        String meta = "\"metadata\":{\"status_code\":200}";
        // Takes three bodies: three days of highs, lows and icons; the hourly list; and the
        // current observation, whose metric temp is the temp argument and is the value the screen
        // shows first.
        server.giveForecast(lat, lng,
                "{" + meta + ",\"forecasts\":[{\"max_temp\":21,\"min_temp\":12,\"day\":{\"icon_code\":32}},"
                        + "{\"max_temp\":17,\"min_temp\":9,\"day\":{\"icon_code\":12}},"
                        + "{\"max_temp\":15,\"min_temp\":8,\"day\":{\"icon_code\":26}}]}",
                "{" + meta + ",\"forecasts\":[" + hours + "]}",
                "{" + meta + ",\"observation\":{\"obs_time\":1500000000,\"icon_code\":32,\"sunrise\":\"2017-07-14T06:01:00+0200\","
                        + "\"sunset\":\"2017-07-14T21:50:00+0200\",\"metric\":{\"temp\":" + temp + ",\"rh\":70,"
                        + "\"temp_max_24hour\":22,\"temp_min_24hour\":11}}}");
    }

    /**
     * The temperature is 10 plus the hour, so hour 9 gives 19. Hours below 10 get a leading zero,
     * so the timestamp always has a two-digit hour.
     */
    private static String hour(int h) {
        return "{\"temp\":" + (10 + h) + ",\"icon_code\":30,\"fcst_valid_local\":\"2017-07-14T" + (h < 10 ? "0" : "") + h
                + ":00:00+0200\",\"wspd\":5,\"wdir\":90,\"uv_index\":3}";
    }
}
