package com.telbenex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.AlarmClock;
import android.util.Base64;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.cmcm.gl.engine.c3dengine.util.Units;
import com.cmcm.gl.widget.GLObject3dView;
import com.cmcm.gl.widget.GLTextView;
import com.obsarel.weather.server.WeatherServer;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.cache.CacheableItem;
import com.telbenex.launcher.customitem.object3d.alertclock.AlertClockHostView;
import com.telbenex.launcher.customitem.view.SearchAddressActivity;
import com.telbenex.launcher.theme.lib.utils.RefectionWidgetHostView;
import com.telbenex.launcher.weather.CacheHelper;
import com.telbenex.launcher.weather.WeatherDetailedActivity;
import com.telbenex.launcher.weather.WeatherReminderManager;
import com.telbenex.launcher.weather.WeatherScreenTest;
import com.telbenex.launcher.weather.WeatherReminderView;
import com.telbenex.launcher.weather.WeatherTipLoader;
import com.telbenex.launcher.weather.location.LocationHelper;
import com.telbenex.theme.ThemeManager;
import com.telbenex.theme.core.ThemeManagerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

/** The 3-D weather widget of a theme that has one, placed from the menu's Widgets list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeatherAlertWidgetTest {
    private final WeatherServer server = new WeatherServer();

    @After
    public void tearDown() {
        server.stop();
        applyTheme(3, null);
        com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings.getInstance().setShowNotification(true);
    }

    /** Applies a theme of the given type (2: a DIY theme's folder, 3: the launcher's own look); true once it is applied. */
    static boolean applyTheme(int type, String path) {
        final boolean[] applied = new boolean[1];
        ThemeManager.getInstance().applyTheme(RuntimeEnvironment.getApplication(), new ThemeManagerService.ApplyCallback() {
            public void onSuccess() {
                applied[0] = true;
            }

            public void onCancel() {
            }

            public void onError() {
            }
        }, type, path);
        return applied[0];
    }

    /** A theme with the 3-D weather widget (its models and textures in alert_widget_weather/) is applied. */
    static void applyWidgetTheme(boolean reflection) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "glass_theme");
        File widget = new File(dir, "alert_widget_weather");
        widget.mkdirs();
        try (FileWriter json = new FileWriter(new File(dir, "theme.json"))) {
            json.write("{\"name\":\"Glass\",\"reflection\":" + reflection + "}");
        }
        for (String model : new String[] {"alert_widget_model", "alert_widget_model_screen", "alert_widget_model_detail"}) {
            new FileOutputStream(new File(widget, model)).close();
        }
        assertTrue(applyTheme(2, dir.getAbsolutePath()));
    }

    /** A tap through the window on the 3-D widget at (dx, dy) from its centre (up is +y), in the scene's units. */
    static void tap(GLObject3dView view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f + dx;
        float y = at[1] + view.getHeight() / 2f - dy;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    static Intent nextStarted(Launcher launcher) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 800 && intent == null; i++) {
            ShadowLooper.idleMainLooper();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(launcher).getNextStartedActivity();
            }
            if (intent == null) {
                Thread.sleep(25);
            }
        }
        return intent;
    }

    static RefectionWidgetHostView placeWidget() throws Exception {
        StartApp.seedLaunchableApps();
        applyWidgetTheme(true);
        Launcher launcher = WeatherWidgetTest.start().get();
        WeatherWidgetTest.placeFromMenu(launcher, 0);
        return (RefectionWidgetHostView) launcher.getWeatherWidget();
    }

    /** The time opens the clock app; the weather opens the address search, then, once a city is set, the weather screen. */
    @Test
    public void tapsOpenTheClockTheAddressSearchAndTheWeatherScreen() throws Exception {
        WeatherScreenTest.giveWeatherHere(server);
        // the device's clock app answers "show alarms"
        IntentFilter alarms = new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS);
        alarms.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.MainActivity");
        StartApp.seedLaunchableApps();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(clock, alarms);
        CommonPrefs.getInstance().setClockPackage(null);
        RefectionWidgetHostView widget = placeWidget();
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        GLObject3dView scene = widget.object3dView;
        // the widget's first load ends (it keeps the located place) before the user picks a city
        for (int i = 0; i < 800 && CacheHelper.getInstance().getWeatherData() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }

        tap(scene, 120, -20); // the time
        assertEquals("com.example.clock", nextStarted(launcher).getComponent().getPackageName());

        tap(scene, -250, 0); // the weather, no city yet
        Intent search = nextStarted(launcher);
        assertEquals(SearchAddressActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("0", search.getStringExtra("come_source"));

        CacheableItem paris = new CacheableItem(); // as the address search keeps the pick
        paris.setCityName("Paris");
        LocationHelper.getInstance().saveCity(paris);
        tap(scene, -250, 0);
        Intent detail = nextStarted(launcher);
        assertEquals(WeatherDetailedActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra("source_from", 0));

        WeatherDetailedActivity screen = Robolectric.buildActivity(WeatherDetailedActivity.class, detail).setup().get();
        TextView temperature = (TextView) screen.findViewById(R.id.weather_today_temp);
        for (int i = 0; i < 800 && temperature.getText().length() == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(temperature.getText().toString().startsWith("18"));
        assertTrue(((android.widget.ListView) screen.findViewById(R.id.weather_future_list)).getAdapter().getCount() > 1);
    }

    /** The remote config's rain rule and a rainy forecast give a reminder over the widget and a notification; closing it takes both away. */
    @Test
    public void rainReminderShowsAndIsDismissed() throws Exception {
        WeatherScreenTest.giveWeatherHere(server);
        String meta = "\"metadata\":{\"status_code\":200}";
        StringBuilder rain = new StringBuilder(); // the next four hours, all rainy
        for (int i = 0; i < 4; i++) {
            int hour = (java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) + i) % 24;
            rain.append(i > 0 ? "," : "").append(String.format(java.util.Locale.US, "{\"temp\":15,\"icon_code\":12,"
                    + "\"fcst_valid_local\":\"2017-07-14T%02d:00:00+0200\",\"wspd\":5,\"wdir\":90,\"uv_index\":3}", hour));
        }
        server.giveForecast(48.86, 2.35,
                "{" + meta + ",\"forecasts\":[{\"max_temp\":21,\"min_temp\":12,\"day\":{\"icon_code\":12}},"
                        + "{\"max_temp\":17,\"min_temp\":9,\"day\":{\"icon_code\":12}}]}",
                "{" + meta + ",\"forecasts\":[" + rain + "]}",
                "{" + meta + ",\"observation\":{\"obs_time\":1500000000,\"icon_code\":12,\"sunrise\":\"2017-07-14T06:01:00+0200\","
                        + "\"sunset\":\"2017-07-14T21:50:00+0200\",\"metric\":{\"temp\":18,\"rh\":70,"
                        + "\"temp_max_24hour\":22,\"temp_min_24hour\":11}}}");
        // the remote config's part for the weather tips (module 3): rain at any hour of the day, handed to the module as
        // the remote config would (the program has no place that hands modules their data)
        String tips = "[{\"type\":2,\"content\":{\"condition\":{\"begin_time\":-1,\"end_time\":24,\"span\":1},"
                + "\"trigger_time\":{\"trigger_begin_time\":0,\"trigger_end_time\":24,\"span\":1},"
                + "\"notification_bar_visible\":true,\"widget_visible\":true,\"priority\":1,"
                + "\"title\":\"Rain\",\"text\":\"Rain today: take an umbrella\"}}]";
        assertTrue(WeatherTipLoader.getInstance().parse(Base64.encodeToString(tips.getBytes("UTF-8"), Base64.NO_WRAP)));
        Thread.sleep(200); // the tips reach the queue on its worker thread
        // the notification toolbar switched off: the reminder's is the only notification
        com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings.getInstance().setShowNotification(false);

        placeWidget();
        WeatherReminderManager reminders = WeatherReminderManager.getInstance();
        for (int i = 0; i < 800 && !reminders.isShowing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(reminders.isShowing());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Rain today: take an umbrella",
                shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        WeatherReminderView bubble = findReminder(LauncherHolder.getInstance().getLauncher().getWorkspace());
        assertEquals("Rain today: take an umbrella",
                ((GLTextView) bubble.findViewById(R.id.reminder_content)).getText().toString());

        DragTest.tap(LauncherHolder.getInstance().getLauncher(), bubble.findViewById(R.id.reminder_close_btn));
        assertFalse(reminders.isShowing());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    /** Under a theme with the 3-D clock (no reflection), the Weather widget is the clock and weather scene: the time opens the clock app, the weather the address search. */
    @Test
    public void clockSceneTapsOpenTheClockAndTheWeather() throws Exception {
        IntentFilter alarms = new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS);
        alarms.addCategory(Intent.CATEGORY_DEFAULT);
        StartApp.seedLaunchableApps();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.example.clock", "com.example.clock.MainActivity"), alarms);
        applyWidgetTheme(false);
        Launcher launcher = WeatherWidgetTest.start().get();
        WeatherWidgetTest.placeFromMenu(launcher, 0);
        AlertClockHostView widget = (AlertClockHostView) launcher.getWeatherWidget();
        float y = -Units.dp(40); // the scene's buttons sit in its lowered root group

        tap(widget.object3dView, Units.scaled(-75), y); // the time
        assertEquals("com.example.clock", nextStarted(launcher).getComponent().getPackageName());
        tap(widget.object3dView, Units.scaled(100), y); // the weather, no city yet
        assertEquals(SearchAddressActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
    }

    private static WeatherReminderView findReminder(GLView view) {
        if (view instanceof WeatherReminderView) {
            return (WeatherReminderView) view;
        }
        for (int i = 0; view instanceof GLViewGroup && i < ((GLViewGroup) view).getChildCount(); i++) {
            WeatherReminderView found = findReminder(((GLViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
