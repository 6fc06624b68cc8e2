/*
 * Robolectric test that gives a gesture an action through the UI and checks that the launcher runs
 * it. It turns on the gesture settings flag, opens the gesture page through SettingsTest, clicks
 * its third row and catches the ActionSelectorActivity request it makes, with request code 6. The
 * selector is driven with real touch events on views found by their text; picking the Wi-Fi switch
 * yields a result that is handed back to the gesture page, where GestureDatabaseHelper must then
 * hold that action for gesture 6. Last, a downward swipe on the launcher's screen 0 must flip the
 * Wi-Fi state.
 */
package com.telbenex.launcher.gesture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.CellLayout;
import com.telbenex.launcher.GestureTest;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.action.ActionSelectorActivity;
import com.telbenex.launcher.menu.setting.SettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A gesture gets its action from the gesture settings (the settings row the server's switch shows), is
 * kept in the launcher's action table, and the launcher runs it: here a switch of the Switches tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GestureSettingTest {

    /** A finger's tap on the view, through its window. */
    private static void touch(View view) {
        // The tap lands on the view's centre in window coordinates: a view at (100, 200) sized 80
        // by 40 is touched at (140, 220).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN is 0 and ACTION_UP is 1, so the down event is timed at t and the up at t
            // + 50: a 50 ms press.
            MotionEvent ev = MotionEvent.obtain(t, t + 50 * action, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            // Sending the event to the root view makes it pass through the whole hierarchy, as a
            // finger's touch would.
            view.getRootView().dispatchTouchEvent(ev);
            ev.recycle();
        }
        // a list row's tap is run after its pressed state shows
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The view under root showing the text. */
    private static View withText(View root, String text) {
        // Depth-first search in child index order that returns the first TextView whose text
        // equals the string; contentEquals also matches styled text, and null comes back when no
        // view matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void switchChosenForSwipeDownIsTurnedByIt() throws InterruptedException {
        // The flag is set before the settings page opens, since the gesture row only shows when it
        // is on.
        UpgradeSettings.getInstance().setEnableGestureSetting(true);
        GestureSettingActivity gestures = SettingsTest.open(SettingsTest.openSettings(), R.id.setting_gesture_setting,
                GestureSettingActivity.class);
        ListView list = findList(gestures);
        // Position 2 is the third row, the one whose click asks for an action under request code
        // 6; getChildAt(2) needs that row laid out on screen.
        list.performItemClick(list.getChildAt(2), 2, 2);
        ShadowLooper.idleMainLooper();
        // The request is taken off the shadow's queue, and its intent is used both to build the
        // selector and, later, to match the result to the request.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(gestures).getNextStartedActivityForResult();
        assertEquals(6, pick.requestCode); // the swipe down
        assertEquals(ActionSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());

        // the Switches tab lists the quick-settings panel's switches
        ActionSelectorActivity selector = Robolectric.buildActivity(ActionSelectorActivity.class, pick.intent)
                .setup().visible().get();
        View root = selector.getWindow().getDecorView();
        touch(withText(root, selector.getString(R.string.action_selector_toggles)));
        // The switch list fills in from other threads: up to 500 rounds of 10 ms real sleep, about
        // 5 s, each followed by running what was posted to the main looper, until the Bluetooth
        // label appears.
        for (int i = 0; i < 500 && withText(root, selector.getString(R.string.startup_bluetooth)) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(withText(root, selector.getString(R.string.startup_bluetooth)));
        touch(withText(root, selector.getString(R.string.startup_wifion)));
        ShadowActivity picked = Shadows.shadowOf(selector);
        assertEquals(Activity.RESULT_OK, picked.getResultCode());
        // The selector's result is delivered to the gesture page as if the selector had finished,
        // which is what stores the choice.
        Shadows.shadowOf(gestures).receiveResult(pick.intent, Activity.RESULT_OK, picked.getResultIntent());
        assertEquals(selector.getString(R.string.startup_wifion), GestureDatabaseHelper.getAction(gestures, 6, true).name);

        // a swipe down on the home screen turns Wi-Fi
        WifiManager wifi = (WifiManager) gestures.getSystemService(Context.WIFI_SERVICE);
        boolean wifiOn = wifi.isWifiEnabled();
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        CellLayout page = launcher.getWorkspace().getScreenWithId(0);
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(page, loc);
        // The swipe starts a quarter of the way down the page and goes a third of its height
        // further: for a page at y 100 that is 1200 high, from 400 to 800.
        int y = loc[1] + page.getHeight() / 4;
        GestureTest.swipe(launcher, loc[0] + page.getWidth() / 2, y, y + page.getHeight() / 3);
        // The test drains ThreadManager handler 3's looper before reading the state; comparing
        // with the earlier value works whether Wi-Fi started on or off.
        Shadows.shadowOf(ThreadManager.getHandler(3).getLooper()).idle();
        assertNotEquals(wifiOn, wifi.isWifiEnabled());
    }

    /**
     * The list is taken as the first child of setting_content; the cast fails if another view
     * comes first.
     */
    private static ListView findList(Activity activity) {
        android.view.ViewGroup content = (android.view.ViewGroup) activity.findViewById(R.id.setting_content);
        return (ListView) content.getChildAt(0);
    }
}
