/*
 * Shows the accessibility guide tip through GuidePopupManager, as the program would, and checks
 * two things. The intent it builds for the settings page must carry fragment arguments that name
 * the app's accessibility service. A click on its operation button must hide the tip and put the
 * step guide into a window. Views are looked up among the root views the shadow window manager
 * holds, not under an activity.
 */
package com.telbenex.launcher.accessibility.guide;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.tornenia.guide.BaseGuidePopup;
import com.tornenia.guide.GuidePopupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The tip over the settings page names the app's kill service; a tap on it shows the steps that turn the
 * service on. Nothing in the program shows the tip: the test shows it as its popup manager does.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityGuideTipTest {

    /**
     * Searches each root in list order and returns the first view with the id. It returns null
     * when no root has it, so a missing button fails the test with a NullPointerException at the
     * click.
     */
    private static View find(List<View> views, int id) {
        for (View root : views) {
            View v = root.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void tipLeadsToTheKillServicePageAndItsSteps() {
        Context app = RuntimeEnvironment.getApplication();
        // the device's Settings app
        Shadows.shadowOf(app.getPackageManager())
                .addActivityIfNotPresent(new ComponentName("com.android.settings", "com.android.settings.Settings"));

        AccessibilityGuideTip tip = (AccessibilityGuideTip) GuidePopupManager.getInstance()
                .show(AccessibilityGuideTip.class, true, null);
        assertTrue(tip.isShowing());
        // The service is named in the bundle under the fragment-arguments extra, so the check
        // reads the component from there rather than from the intent itself.
        Bundle args = tip.buildSettingsIntent().getBundleExtra(":android:show_fragment_args");
        assertEquals(new ComponentName(app, LauncherApplication.getAccessibilityServiceClass()),
                args.getParcelable("component_name"));

        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        find(views, R.id.btn_operation_tip).performClick();

        assertFalse(tip.isShowing());
        assertNotNull(find(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews(), R.id.accessibility_step_guide));
        // Asking for a second step guide must give null, which shows the manager still holds the
        // one the click opened.
        BaseGuidePopup steps = GuidePopupManager.getInstance().show(AccessibilityStepGuide.class, false, null);
        assertEquals("a step guide is showing already", null, steps);
    }
}
