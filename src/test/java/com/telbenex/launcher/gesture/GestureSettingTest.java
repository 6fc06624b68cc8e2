package com.telbenex.launcher.gesture;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.R;
import com.telbenex.launcher.action.ActionSelectorActivity;
import com.telbenex.launcher.menu.setting.SettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/**
 * LH-48: a gesture gets its action from the gesture settings (the settings row the server's switch shows) and is
 * kept in the launcher's action table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GestureSettingTest {

    @Test
    public void chosenActionIsSavedForTheGesture() {
        UpgradeSettings.getInstance().setEnableGestureSetting(true);
        GestureSettingActivity gestures = SettingsTest.open(SettingsTest.openSettings(), R.id.setting_gesture_setting,
                GestureSettingActivity.class);
        ListView list = findList(gestures);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(gestures).getNextStartedActivityForResult();
        assertEquals(ActionSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());

        Intent chosen = new Intent().putExtra("action_type", 2001).putExtra("action", 101)
                .putExtra("action_name", "All apps");
        Shadows.shadowOf(gestures).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        GestureAction saved = GestureDatabaseHelper.getAction(gestures, pick.requestCode, true);
        assertEquals("cmcm://101", saved.intent);
        assertEquals("All apps", saved.name);
    }

    private static ListView findList(Activity activity) {
        android.view.ViewGroup content = (android.view.ViewGroup) activity.findViewById(R.id.setting_content);
        return (ListView) content.getChildAt(0);
    }
}
