package com.telbenex.launcher.insertpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cube.CubeConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/** LP-27: coming back to the launcher brings up the start page's greeting; "Start" enters the desktop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartPageTest {

    @Test
    public void comingBackShowsTheGreetingAndStartEntersTheDesktop() throws Exception {
        // The cloud's start-page config: the evening greeting, all day.
        JSONObject page = new JSONObject().put("id", 7).put("class", 14).put("sub", 4005).put("start", "0").put("end", "24");
        JSONObject pages = new JSONObject().put("startpage_pages", new JSONArray().put(page).toString());
        assertTrue(DeepCloudConfig.getInstance().apply(new JSONObject().put(String.valueOf(CubeConstants.stepSlot),
                new JSONObject().put("launcher_startpage", pages)).toString()));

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

        dialog.findViewById(R.id.insert_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // Each page once a day: leaving and coming back again shows no page.
        home.pause().stop();
        home.restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
