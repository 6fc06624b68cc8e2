package com.telbenex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.AlarmClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cmcm.gl.widget.GLObject3dView;
import com.obsarel.weather.server.WeatherServer;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.cache.CacheableItem;
import com.telbenex.launcher.customitem.view.SearchAddressActivity;
import com.telbenex.launcher.theme.lib.utils.RefectionWidgetHostView;
import com.telbenex.launcher.weather.WeatherDetailedActivity;
import com.telbenex.launcher.weather.WeatherScreenTest;
import com.telbenex.launcher.weather.location.LocationHelper;
import com.telbenex.theme.ThemeManager;
import com.telbenex.theme.core.ThemeManagerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

/** LP-32 to LP-34: the 3-D weather widget of a theme that has one, placed from the menu's Widgets list. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAlertWidgetTest {
    private final WeatherServer server = new WeatherServer();

    @After
    public void tearDown() {
        server.stop();
        ThemeManager.getInstance().applyTheme(RuntimeEnvironment.getApplication(), new ThemeManagerService.ApplyCallback() {
            public void onSuccess() {
            }

            public void onCancel() {
            }

            public void onError() {
            }
        }, 3, null);
    }

    /** A theme with the 3-D weather widget (its models and textures in alert_widget_weather/) is applied. */
    static void applyWidgetTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "glass_theme");
        File widget = new File(dir, "alert_widget_weather");
        widget.mkdirs();
        try (FileWriter json = new FileWriter(new File(dir, "theme.json"))) {
            json.write("{\"name\":\"Glass\",\"reflection\":true}");
        }
        for (String model : new String[] {"alert_widget_model", "alert_widget_model_screen", "alert_widget_model_detail"}) {
            new FileOutputStream(new File(widget, model)).close();
        }
        final boolean[] applied = new boolean[1];
        ThemeManager.getInstance().applyTheme(app, new ThemeManagerService.ApplyCallback() {
            public void onSuccess() {
                applied[0] = true;
            }

            public void onCancel() {
            }

            public void onError() {
            }
        }, 2, dir.getAbsolutePath());
        assertTrue(applied[0]);
    }

    /** A tap on the 3-D widget at (dx, dy) from its centre (up is +y), in the scene's units. */
    static void tap(GLObject3dView view, float dx, float dy) {
        float x = view.getWidth() / 2f + dx;
        float y = view.getHeight() / 2f - dy;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    static Intent nextStarted(Launcher launcher) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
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
        applyWidgetTheme();
        Launcher launcher = WeatherWidgetTest.start().get();
        WeatherWidgetTest.placeFromMenu(launcher, 0);
        return (RefectionWidgetHostView) launcher.getWeatherWidget();
    }

    /** LP-32, LP-34: the time opens the clock app; the weather opens the address search, then, once a city is set, the weather screen. */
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
        for (int i = 0; i < 200 && temperature.getText().length() == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(temperature.getText().toString().startsWith("18"));
    }
}
