package com.telbenex.launcher.clocktheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;

import com.cmcm.gl.engine.GLEngineConfig;
import com.cmcm.gl.engine.c3dengine.objects.Object3d;
import com.cmcm.gl.engine.model.TextureData;
import com.telbenex.launcher.ah.widget.AlarmButton;
import com.telbenex.launcher.ah.widget.AlarmToggle;
import com.telbenex.launcher.clocktheme.scene.data.ThemeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The 3-D clock face shows the hour in its digits, flips in the weather's temperatures and
 * opens the device's alarms from its alarm button. Nothing in the launcher builds the clock scene,
 * so the test builds it as the scene's host would; the GL stand-in hands the tap to the button's
 * listener as the engine's hit test would.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockThemeTest {

    @Test
    public void clockFaceShowsTheHourAndWeatherAndOpensTheAlarms() {
        Application app = RuntimeEnvironment.getApplication();
        // the 3-D scenes run in the wallpaper process, whose start (LauncherApplication.initWallpaperProcess) sets up the engine
        GLEngineConfig.init(app, true);
        ClockTheme theme = new ClockTheme(app, com.cmcm.gl.engine.c3dengine.a_2.l());
        FrontPageView front = new FrontPageView(theme);
        theme.setPage(1);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // the hour's ones digit shows its 41 px cell of the 470 px digit sheet
        int hour = Integer.parseInt(DateFormat.format(DateFormat.is24HourFormat(app) ? "kk" : "h",
                Calendar.getInstance()).toString());
        Object3d hourOnes = front.getChildAt(5);
        assertEquals((hour % 10) * 41, Math.round(hourOnes.uvs().getU(3) * 470));

        Object3d dateBottom = front.getChildAt(14);
        TextureData placeholder = dateBottom.texture();
        ThemeData weather = new ThemeData();
        weather.highTemp = "21";
        weather.lowTemp = "12";
        weather.currentTemp = "18";
        weather.description = "Sunny";
        front.setThemeData(weather);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotSame(placeholder, dateBottom.texture());
        assertEquals(1f, dateBottom.scale().y, 0f);

        AlarmButton alarm = (AlarmButton) front.getChildAt(16);
        long t = SystemClock.uptimeMillis();
        alarm.getTarget(0).getListener().onSingleTapUp(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(app).getNextStartedActivity().getAction());
    }

    /** A tap on the alarm toggle, which the gesture thread hands over, turns it off on the engine's thread: it shows OFF. */
    @Test
    public void alarmToggleTurnsOffOnTheEnginesThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GLEngineConfig.init(app, true);
        ClockTheme theme = new ClockTheme(app, com.cmcm.gl.engine.c3dengine.a_2.l());
        final AlarmToggle toggle = new AlarmToggle(theme);
        final long t = SystemClock.uptimeMillis();
        Thread gesture = new Thread(new Runnable() {
            public void run() {
                toggle.getMouseEventListener().onSingleTapUp(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        gesture.start();
        gesture.join();
        assertTrue(toggle.on);
        ShadowLooper.idleMainLooper();
        assertFalse(toggle.on);
        assertEquals(theme.getWidgetAtlas().getToggleRegion(1).left, toggle.uvs().getU(3), 0f);
    }
}
