package com.telbenex.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): Robolectric is the host. The manifest's Application is created, the activity named by
 * -Dactivity (the launcher by default) is started with the extras of -Dextras=key=value,... and resumed, the main
 * looper runs idle, the visible texts are printed and target/screens/&lt;Activity&gt;.png is written.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "com.telbenex.launcher.Launcher");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        seedLaunchableApps(); // home
        startSdkServers(); // sdk
        com.welrovan.dialer.DialerDevice.startPhone(); // dialer: contacts, calls, theme server
        com.telbenex.launcher.weather.WeatherScreenTest.giveWeatherHere(new com.obsarel.weather.server.WeatherServer()); // pages: forecast server, place
        if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(new ComponentName("com.telbenex.launcher",
                name), 0).processName.endsWith(":dialer")) com.welrovan.dialer.DialerDevice.startDialerProcess(); // dialer
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.telbenex.launcher", name);
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            if (value.matches("-?\\d{1,9}")) intent.putExtra(key, Integer.parseInt(value));
            else if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 40; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); } // pages: 2 s for the screens' loads from the local servers
        // pages: -Dswipe=right is the user's drag to the right on the home screen's first page (the card page)
        if ("right".equals(System.getProperty("swipe")) && activity instanceof Launcher) {
            com.telbenex.launcher.extrascreen.ExtraScreenTest.swipeInCards((Launcher) activity);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + cls.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screen: " + out.getAbsolutePath());
    }

    /** home: a few launchable apps in the package manager, as a device has, for the home screen to show. */
    static void seedLaunchableApps() {
        String[][] apps = {{"com.example.phone", "Phone"}, {"com.example.messages", "Messages"},
                {"com.example.camera", "Camera"}, {"com.example.browser", "Browser"},
                {"com.example.gallery", "Gallery"}, {"com.example.clock", "Clock"},
                {"com.example.calendar", "Calendar"}, {"com.example.music", "Music"},
                {"com.example.maps", "Maps"}, {"com.example.notes", "Notes"}};
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String[] app : apps) {
            ComponentName cn = new ComponentName(app[0], app[0] + ".MainActivity");
            ActivityInfo info = pm.addActivityIfNotPresent(cn);
            info.nonLocalizedLabel = app[1];
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(cn, filter);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    /**
     * sdk: the local replacement of the trending-words server the search bar reads, serving the
     * words of src/test/resources/stubserver/trending_words.json; its address goes into the
     * setting the trending client reads.
     */
    private static void startSdkServers() throws Exception {
        java.io.InputStream in = StartApp.class.getResourceAsStream("/stubserver/trending_words.json");
        String words = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        in.close();
        stubserver.JsonStubServer server = new stubserver.JsonStubServer().reply("/word", words);
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("trending_words", 0).edit()
                .putString("server", server.baseUrl()).commit();
    }
}
