package com.telbenex.launcher.insertpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welrovan.dialer.DialerDevice;
import com.cmcm.launcher.utils.ThreadManager;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.obsarel.weather.server.WeatherServer;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CrossProcessPrefs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.crash_upload.CrashLogManager;
import com.telbenex.launcher.cube.CubeConstants;
import com.telbenex.launcher.insertpage.model.CompatRepository;
import com.telbenex.launcher.insertpage.model.ConstellationData;
import com.telbenex.launcher.weather.LocationCache;
import com.telbenex.launcher.weather.WeatherLoadTask;
import com.telbenex.launcher.weather.WeatherScreenTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.JsonStubServer;


/** Coming back to the launcher brings up the start page's greeting; "Start" enters the desktop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartPageTest {

    /** The cloud's start-page config: one page, all day. */
    private static void givePage(JSONObject page) throws Exception {
        givePage(page, new JSONObject());
    }

    /** The same, with the start page's other settings of the cloud. */
    private static void givePage(JSONObject page, JSONObject settings) throws Exception {
        // The start page is on, as it comes (the preferences store outlives a test: one process for all).
        UpgradeSettings.getInstance().setShowUnlocker(true);
        JSONObject pages = settings.put("startpage_pages", new JSONArray().put(page.put("start", "0").put("end", "24")).toString());
        assertTrue(DeepCloudConfig.getInstance().apply(new JSONObject().put(String.valueOf(CubeConstants.stepSlot),
                new JSONObject().put("launcher_startpage", pages)).toString()));
    }

    @Test
    public void comingBackShowsTheGreetingAndStartEntersTheDesktop() throws Exception {
        givePage(new JSONObject().put("id", 7).put("class", 14).put("sub", 4005));

        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog() instanceof InsertDialog);

        // The user opens another app and comes back.
        home.pause().stop();
        home.restart().start().resume();
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InsertDialog);
        assertTrue(dialog.isShowing());
        TextView title = (TextView) dialog.findViewById(R.id.insert_greeting_title);
        assertEquals(home.get().getString(R.string.message_greeting_evening), title.getText().toString());

        DialerDevice.tap(dialog.findViewById(R.id.insert_button));
        assertFalse(dialog.isShowing());

        // Each page once a day: leaving and coming back again shows no page.
        home.pause().stop();
        home.restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /** The reports made since {@code before} (the crash log keeps the last ones), once the report thread has run. */
    private static List<String> reportsSince(List<String> before) {
        Shadows.shadowOf(ThreadManager.getHandler(6).getLooper()).idle();
        List<String> records = CrashLogManager.getInstance().getOperationRecords();
        records.removeAll(before);
        return records;
    }

    /**
     * 5 s after the start the app asks for the start page's interstitial; the ad networks give no fill, so
     * leaving the start page shows none and counts no show. The cloud's daily limit bounds the shows.
     */
    @Test
    public void interstitialIsAskedForAfterTheStartAndNoneShowsWithoutFill() throws Exception {
        UpgradeSettings.getInstance().setShowUnlocker(true);
        JSONObject page = new JSONObject().put("id", 8).put("class", 14).put("sub", 4005).put("start", "0").put("end", "24");
        assertTrue(DeepCloudConfig.getInstance().apply(new JSONObject().put(String.valueOf(CubeConstants.stepSlot),
                new JSONObject().put("launcher_startpage", new JSONObject().put("startpage_times", 2)
                        .put("startpage_pages", new JSONArray().put(page).toString()))).toString()));
        CommonPrefs prefs = CommonPrefs.getInstance();
        prefs.resetStartPageAdShowCount();
        long lastShown = prefs.getStartPageAdLastShowTime();
        // what earlier tests left due on the shared worker runs first, and so does the start's own first ask, made
        // as soon as the Pro check's answer reaches the loader through worker 6: their reports count as before
        Shadows.shadowOf(ThreadManager.getHandler(2).getLooper()).idle();
        Shadows.shadowOf(ThreadManager.getHandler(6).getLooper()).idle();
        ShadowLooper.idleMainLooper();
        List<String> before = reportsSince(new ArrayList<String>());
        String asked = "model:launcher_startpage_request_mediation_ad args:request(1)-result(0)";
        String noFill = "model:launcher_startpage_request_mediation_ad args:request(1)-result(2)";

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Shadows.shadowOf(ThreadManager.getHandler(2).getLooper()).idle();
        String early = reportsSince(before).toString();
        assertFalse(early, early.contains(asked));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Shadows.shadowOf(ThreadManager.getHandler(2).getLooper()).idle();
        ShadowLooper.idleMainLooper();
        String reports = reportsSince(before).toString();
        assertTrue(reports, reports.contains(asked) && reports.contains(noFill));
        // The start's Pro check found no Pro launcher installed: not Pro, so the loader's timer keeps asking for the ad,
        // every 10 minutes.
        before = reportsSince(new ArrayList<String>());
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        Shadows.shadowOf(ThreadManager.getHandler(2).getLooper()).idle();
        reports = reportsSince(before).toString();
        assertTrue(reports, reports.contains("model:launcher_startpage_ad2 args:step(2)") && reports.contains(asked));

        // The user leaves the launcher and comes back: the start page shows; "Start" would show the ad.
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        ShadowLooper.idleMainLooper();
        home.pause().stop();
        home.restart().start().resume();
        ShadowLooper.idleMainLooper();
        before = reportsSince(new ArrayList<String>());
        DialerDevice.tap(ShadowDialog.getLatestDialog().findViewById(R.id.insert_button));
        // not ready: nothing shown, no show counted
        assertTrue(reportsSince(before).toString().contains("model:launcher_startpage_ad2 args:step(19)"));
        assertEquals(0, prefs.getStartPageAdShowCount());
        assertEquals(lastShown, prefs.getStartPageAdLastShowTime());

        assertTrue(StartPageAdLoader.getInstance().isShowCountAllowed());
        prefs.increaseStartPageAdShowCount();
        prefs.increaseStartPageAdShowCount();
        assertFalse(StartPageAdLoader.getInstance().isShowCountAllowed());
        prefs.resetStartPageAdShowCount();
        DeepCloudConfig.getInstance().apply("{}");
    }

    /** The horoscope page shows today's reading of the user's sign from the horoscope server; "read more" opens it whole;
     *  its matcher card opens the compatibility page, which shows the server's match of my sign and the partner's. */
    @Test
    public void horoscopePageShowsTodaysReadingOfTheSign() throws Exception {
        givePage(new JSONObject().put("id", 8).put("class", 16).put("sub", 5003).put("constellation", "libra"));
        JsonStubServer server = new JsonStubServer();
        try {
            server.reply("/compat/libra/leo", "{\"data\":{\"score\":5,\"contents\":[{\"title\":\"Love\","
                    + "\"content\":\"Warm and lively together.\"}],\"match\":{\"perfect\":[\"leo\",\"gemini\",\"aries\"]}}}");
            Dialog dialog = comeBackToTheHoroscope(server, new JSONObject().put("constellationName", "libra")
                    .put("constellationTitle", "A calm day for talks").put("desc", "Talk things through with the people close to you."));
            assertTrue(dialog instanceof InsertDialog);
            assertTrue(server.requests().get(0).startsWith("/horoscope?date="));
            TextView card = (TextView) dialog.findViewById(R.id.libra_card_content);
            assertEquals("A calm day for talks", card.getText().toString());

            DialerDevice.tap(dialog.findViewById(R.id.libra_card_read_more));
            TextView whole = (TextView) dialog.findViewById(R.id.constellation_libra_content);
            assertEquals("Talk things through with the people close to you.", whole.getText().toString());

            // the matcher card opens the compatibility page; its button asks the server for my sign and the partner's
            // the finger pulls the page up to the matcher card, rests there and lifts
            View window = dialog.getWindow().getDecorView();
            long t = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 1100, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 360, 1000, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 360, 400, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, 360, 400, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 360, 400, 0));
            DialerDevice.tap(dialog.findViewById(R.id.libra_matcher));
            DialerDevice.tap(dialog.findViewById(R.id.tv_zodiac_compat_compatibility));
            for (int i = 0; i < 800 && dialog.findViewById(R.id.libraName_matcherLibraName) == null; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("/compat/libra/leo", server.requests().get(1));
            TextView match = (TextView) dialog.findViewById(R.id.libraName_matcherLibraName);
            assertEquals("Libra+Leo", match.getText().toString());
            TextView love = (TextView) dialog.findViewById(R.id.tv_zodiac_compat_item_content);
            assertEquals("Warm and lively together.", love.getText().toString());
        } finally {
            server.stop();
        }
    }

    /** The horoscope card closes itself after the cloud's time, and the user is back on the desktop. */
    @Test
    public void horoscopeCardClosesItselfOnItsTimer() throws Exception {
        givePage(new JSONObject().put("id", 9).put("class", 16).put("sub", 5003).put("constellation", "libra"),
                new JSONObject().put("startpage_auto_close", 5));
        JsonStubServer server = new JsonStubServer();
        try {
            Dialog dialog = comeBackToTheHoroscope(server, new JSONObject().put("constellationName", "libra")
                    .put("constellationTitle", "A calm day for talks"));
            assertTrue(dialog.isShowing());
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertFalse(dialog.isShowing());
            assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            server.stop();
            DeepCloudConfig.getInstance().apply("{}");
        }
    }

    /** The user comes back to the desktop, and the start page shows libra's reading as the horoscope server gives it. */
    private static Dialog comeBackToTheHoroscope(JsonStubServer server, JSONObject libra) throws Exception {
        server.reply("/horoscope", new JSONObject().put("date", ConstellationData.toDisplayDate(System.currentTimeMillis()))
                .put("data", new JSONArray().put(libra)).toString());
        CrossProcessPrefs.getInstance().setStringValue(CompatRepository.KEY_HOROSCOPE_SERVER, server.baseUrl());
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        home.pause().stop();
        home.restart().start().resume();
        for (int i = 0; i < 800 && !(ShadowDialog.getLatestDialog() instanceof InsertDialog); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return ShadowDialog.getLatestDialog();
    }

    /** Paris's forecast as WeatherScreenTest gives it, with the hours of today and tomorrow. */
    private static void giveTwoDaysOfHours(WeatherServer server) {
        StringBuilder hours = new StringBuilder();
        for (int i = 0; i < 48; i++) {
            hours.append(i > 0 ? "," : "").append("{\"temp\":").append(i % 24).append(",\"icon_code\":30,\"fcst_valid_local\":\"2017-07-")
                    .append(14 + i / 24).append(String.format("T%02d:00:00+0200\"}", i % 24));
        }
        WeatherScreenTest.giveWeather(server, 48.86, 2.35, 18, hours.toString());
    }

    /** The morning page shows today's and tomorrow's forecast for where the user is. */
    @Test
    public void forecastPageShowsTodayAndTomorrow() throws Exception {
        givePage(new JSONObject().put("id", 4).put("class", 15).put("sub", 4001));
        WeatherServer server = new WeatherServer();
        try {
            WeatherScreenTest.giveWeatherHere(server);
            giveTwoDaysOfHours(server);
            ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
            home.pause().stop();
            home.restart().start().resume();
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof InsertDialog);
            TextView tomorrow = (TextView) dialog.findViewById(R.id.insert_forecast_tomorrow_temp_range);
            for (int i = 0; i < 800 && !tomorrow.getText().toString().contains("17"); i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            TextView today = (TextView) dialog.findViewById(R.id.insert_forecast_today_temp_range);
            assertEquals("12\u00b0/21\u00b0", today.getText().toString());
            assertEquals("9\u00b0/17\u00b0", tomorrow.getText().toString());
            // the next five hours; then the weather card asks again for the kept place and gets four hours: none show
            RecyclerView hours = (RecyclerView) dialog.findViewById(R.id.insert_forecast_hours);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(5, hours.getChildCount());
            WeatherScreenTest.giveWeather(server, 48.86, 2.35, 18);
            new WeatherLoadTask(new LocationCache(), WeatherLoadTask.LoadType.LoadWeather).fetchWithLastLocation();
            for (int i = 0; i < 800 && hours.getAdapter().getItemCount() > 0; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(0, hours.getChildCount());
        } finally {
            server.stop();
        }
    }
}
