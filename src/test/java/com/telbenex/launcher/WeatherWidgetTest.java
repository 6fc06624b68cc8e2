package com.telbenex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cmcm.gl.view.GLView;
import com.obsarel.weather.server.WeatherServer;
import com.telbenex.business.sdk.BusinessSdkJobsTest;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.customitem.AlertClockAppWidget;
import com.telbenex.launcher.customitem.view.SearchAddressActivity;
import com.telbenex.launcher.customitem.view.WeatherView;
import com.telbenex.launcher.weather.WeatherScreenTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The launcher's weather widget from the menu's Widgets list, and its weather card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeatherWidgetTest {
    private final WeatherServer server = new WeatherServer();

    @After
    public void tearDown() {
        server.stop();
        CommonPrefs.getInstance().setFahrenheit(false); // the preferences outlive the test
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static ActivityController<Launcher> start() {
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** menu (a long press on a free cell of the page) → Widgets → the picked widget of the list is placed on the current page. */
    static void placeFromMenu(Launcher launcher, int which) {
        CellLayout page = launcher.getWorkspace().getScreenWithId(0);
        int[] cell = new int[2];
        int[] at = new int[2];
        assertTrue(page.findCellForSpan(cell, 1, 1));
        page.cellToPoint(cell[0], cell[1], cell);
        launcher.getDragLayer().getLocationInDragLayer(page, at);
        at = new int[]{at[0] + cell[0] + page.getCellWidth() / 2, at[1] + cell[1] + page.getCellHeight() / 2};
        DragTest.touch(launcher, MotionEvent.ACTION_DOWN, at);
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        DragTest.touch(launcher, MotionEvent.ACTION_UP, at);
        DragTest.tap(launcher, launcher.findGLViewById(R.id.menu_item_add_widget));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Weather", list.getListView().getAdapter().getItem(0).toString());
        assertEquals("3D clock", list.getListView().getAdapter().getItem(1).toString());
        BusinessSdkJobsTest.tap(launcher, list.getListView().getChildAt(which));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a list takes the tap once its pressed state has shown
    }

    /** The weather card under the flat widget's clock (its time, date, card). */
    private static GLView card(Launcher launcher) {
        return ((com.cmcm.gl.view.GLViewGroup) launcher.getWeatherView()).getChildAt(2);
    }

    /** The card's temperature, once it reads the one expected (or after 20 s). */
    private static String temperature(Launcher launcher, String expected) throws Exception {
        String shown = "";
        for (int i = 0; i < 800 && !shown.equals(expected); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            com.cmcm.gl.widget.GLTextView t = (com.cmcm.gl.widget.GLTextView) card(launcher).findViewById(R.id.weather_temperature);
            shown = t == null ? "" : t.getText().toString();
        }
        return shown;
    }

    /**
     * The Weather widget goes to free cells of the page, is saved and comes back after a restart. On a
     * new device with a fix, the card shows the weather of the fix's place (the server knows no other); a new start
     * within five hours shows the kept forecast, with the server gone.
     */
    @Test
    public void weatherWidgetFromTheMenuStaysAfterARestart() throws Exception {
        WeatherScreenTest.giveWeatherHere(server);
        StartApp.seedLaunchableApps();
        ActivityController<Launcher> c = start();
        Launcher launcher = c.get();
        placeFromMenu(launcher, 0);
        GLView widget = launcher.getWeatherWidget();
        assertNotNull(widget);
        AlertClockAppWidget info = (AlertClockAppWidget) widget.getTag();
        assertEquals(102, info.itemType);
        assertEquals("18\u00b0C", temperature(launcher, "18\u00b0C"));

        c.pause().stop().destroy();
        server.stop();
        LauncherHolder.getInstance().getModel().forceReload(false); // a new process reads the saved items
        org.robolectric.util.ReflectionHelpers.setField(com.telbenex.launcher.weather.CacheHelper.getInstance(), "data", null); // and has no forecast in memory
        Launcher again = start().get();
        GLView reloaded = again.getWeatherWidget();
        assertNotNull(reloaded);
        AlertClockAppWidget back = (AlertClockAppWidget) reloaded.getTag();
        assertEquals(info.cellX, back.cellX);
        assertEquals(info.cellY, back.cellY);
        assertEquals(info.spanY, back.spanY);
        assertEquals("18\u00b0C", temperature(again, "18\u00b0C"));
    }

    /**
     * The card shows the forecast; a tap offers the address and the unit: °C turns °F, the address opens the
     * search, whose pick is the card's place: its weather from the server, its name in the popup. Two picks,
     * then an empty search and a place the server doesn't know change nothing.
     */
    @Test
    public void weatherCardSwitchesTheUnitAndChangesTheAddress() throws Exception {
        WeatherScreenTest.giveWeatherHere(server);
        CommonPrefs.getInstance().setFahrenheit(false);
        // no fix of the device's own: the user's city, as the address search keeps the pick
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        com.telbenex.launcher.weather.location.LocationHelper.getInstance().saveLonLat(new double[]{2.35, 48.86});
        com.telbenex.launcher.cache.CacheableItem paris = new com.telbenex.launcher.cache.CacheableItem();
        paris.setCityName("Paris");
        paris.setRegionName("Ile-de-France");
        paris.setCountryName("France");
        com.telbenex.launcher.weather.location.LocationHelper.getInstance().saveCity(paris);
        StartApp.seedLaunchableApps();
        ActivityController<Launcher> c = start();
        Launcher launcher = c.get();
        placeFromMenu(launcher, 0);
        WeatherView card = (WeatherView) card(launcher);
        assertEquals("18\u00b0C", temperature(launcher, "18\u00b0C"));

        DragTest.tap(launcher, card);
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        assertEquals(android.view.View.INVISIBLE, launcher.getWeatherWidget().getVisibility()); // the popup stands in its place
        Button unit = (Button) popup.getContentView().findViewById(R.id.select_weather_type);
        assertEquals("Unit: \u00b0C", unit.getText().toString());
        BusinessSdkJobsTest.tap(launcher, unit);
        assertEquals("64\u00b0F", temperature(launcher, "64\u00b0F"));
        assertEquals(android.view.View.VISIBLE, launcher.getWeatherWidget().getVisibility());

        // the search asks the weather SDK's city search for the typed name; the pick becomes the card's place
        server.giveCitySearch("Porto", "{\"location\":{\"city\":[\"Porto\",\"Porto Alegre\"],\"latitude\":[41.15,-30.03],"
                + "\"longitude\":[-8.61,-51.23],\"adminDistrict\":[\"Porto\",\"Rio Grande do Sul\"],"
                + "\"country\":[\"Portugal\",\"Brazil\"],\"countryCode\":[\"PT\",\"BR\"],"
                + "\"address\":[\"Porto, Porto, Portugal\",\"Porto Alegre, Rio Grande do Sul, Brazil\"]}}");
        WeatherScreenTest.giveWeather(server, -30.03, -51.23, 25);
        WeatherScreenTest.giveWeather(server, 41.15, -8.61, 15);
        String[][] picks = {{"Paris", "Porto Alegre", "77"}, {"Porto Alegre", "Porto", "59"}, {"Porto", null, "59"}};
        for (String[] pick : picks) {
            DragTest.tap(launcher, card);
            Button address = (Button) latestPopup().getContentView().findViewById(R.id.search_address_btn);
            assertEquals(pick[0], address.getText().toString());
            BusinessSdkJobsTest.tap(launcher, address);
            Intent search = shadowOf(launcher).getNextStartedActivity();
            assertEquals(SearchAddressActivity.class.getName(), search.getComponent().getClassName());
            assertEquals("1", search.getStringExtra("come_source"));
            c.pause().stop();
            SearchAddressActivity page = Robolectric.buildActivity(SearchAddressActivity.class, search).setup().get();
            android.widget.EditText input = (android.widget.EditText) page.findViewById(R.id.search_address_input);
            android.widget.ListView found = (android.widget.ListView) page.findViewById(R.id.search_address_list);
            android.view.View none = page.findViewById(R.id.search_address_empty);
            for (String name : pick[1] != null ? new String[]{"Porto"} : new String[]{"", "Atlantis"}) {
                input.setText(name);
                input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
                for (int i = 0; i < 800 && !name.isEmpty() && found.getCount() == 0 && none.getVisibility() != android.view.View.VISIBLE; i++) {
                    Thread.sleep(25);
                    ShadowLooper.idleMainLooper();
                }
                // an empty search asks nothing; the server knows no "Atlantis": the page says none was found
                assertEquals(name.equals("Atlantis"), none.getVisibility() == android.view.View.VISIBLE);
            }
            if (pick[1] != null) {
                assertEquals(2, found.getCount());
                int row = pick[1].equals("Porto") ? 0 : 1;
                assertTrue(found.getAdapter().getItem(row).toString().startsWith(pick[1] + ", "));
                BusinessSdkJobsTest.tap(launcher, found.getChildAt(row));
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a list takes the tap once its pressed state has shown
            } else {
                assertEquals(0, found.getCount());
                BusinessSdkJobsTest.tap(launcher, page.findViewById(R.id.k_title_back));
            }
            assertTrue(page.isFinishing());
            c.restart().resume();
            assertEquals(pick[2] + "\u00b0F", temperature(launcher, pick[2] + "\u00b0F"));
        }
        com.telbenex.launcher.weather.location.LocationHelper here = com.telbenex.launcher.weather.location.LocationHelper.getInstance();
        assertEquals("Porto", here.getCachedCity().getCityName());
        assertEquals(41.15, here.getLastLonLat()[1], 0.001);
    }
}
