/*
 * Exercises SmartDialog and DialogManager on a live Launcher. A dialog shown while the activity is
 * paused stays hidden. DialogManager grants one id at a time until the showing dialog is
 * dismissed. applyPopupsAvoid blocks the ids it lists.
 */
package com.telbenex.launcher.view;

import android.content.Intent;

import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.dialog.DialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Launcher dialogs show only while the launcher is in front, and one popup at a time through DialogManager;
 * a dismissal frees the way for the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmartDialogTest {

    @Test
    public void dialogsWaitForTheLauncherAndForEachOther() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, home).setup();
        Launcher launcher = controller.get();

        controller.pause();
        SmartDialog hidden = new SmartDialog(launcher, 7);
        hidden.show();
        assertFalse(hidden.isShowing());
        controller.resume();

        DialogManager manager = DialogManager.getInstance(launcher);
        final SmartDialog first = new SmartDialog(launcher, 7);
        // The callback shows first and reports whether it is showing. A true answer means id 7 now
        // holds the slot, so the request for id 8 just after it is refused.
        assertTrue(manager.showDialog(7, () -> {
            first.show();
            return first.isShowing();
        }));
        assertFalse(manager.showDialog(8));
        first.dismiss();
        // The main looper is idled after the dismissal and before id 8 is asked for again.
        ShadowLooper.idleMainLooper();
        assertTrue(manager.showDialog(8));
        manager.dismissDialog(8);

        manager.applyPopupsAvoid("8, 9");
        assertFalse(manager.showDialog(9));
        // An empty list is applied again, so the block on 8 and 9 does not carry over to later
        // tests through the shared manager instance.
        manager.applyPopupsAvoid("");
    }
}
