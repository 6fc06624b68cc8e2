/*
 * Puts four shortcuts titled Ann on desktop screen 0, row 3, and starts the launcher. It types ann
 * into the search page and taps each of the four results, checking which intent each tap starts.
 * DialerDevice installs the launcher's own dialer and supplies the polling and start helpers. The
 * started-activity queue is drained before the taps, so each poll returns the intent from the
 * latest tap. The grid is expected in cell order, so grid child i is the shortcut at cellX i.
 */
package com.alterel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.telbenex.business.sdk.BusinessSdkJobsTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.telbenex.launcher.ItemInfo;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherModel;
import com.telbenex.launcher.ShortcutInfo;
import com.welrovan.dialer.DialerDevice;
import com.welrovan.dialer.activity.DialtactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The launcher opens its own dialer: a direct-dial shortcut found by the search page opens the
 * dialer's keypad with its number, a direct-call one calls its number, a contacts one the
 * dialer's contacts tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherDialerUtilTest {

    @Test
    public void dialAndCallResultsPassTheirNumber() throws Exception {
        // Installs the built-in dialer before the shortcuts are added and the launcher starts.
        DialerDevice.install(true);
        Application app = RuntimeEnvironment.getApplication();
        shortcut(0, "Ann dial", new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550111")));
        shortcut(1, "Ann call", new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550122")));
        shortcut(2, "Ann keypad", new Intent(Intent.ACTION_DIAL)); // a dial shortcut without a number
        shortcut(3, "Ann contacts", new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI));
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get();
        // The search page opens after the tap, not at once, so the test waits until it shows
        // before typing.
        tap(launcher, launcher.getSearchBar());
        DialerDevice.waitFor(launcher::isSearchShowing);
        View page = launcher.getSearchController();
        ((EditText) page.findViewById(com.telbenex.business.sdk.R.id.search_keyword_edit)).setText("ann");
        final GridView grid = (GridView) page.findViewById(com.telbenex.business.sdk.R.id.local_app_grid);
        // Waits until all four shortcuts match the keyword.
        DialerDevice.waitFor(() -> grid.getChildCount() == 4);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start opened is not this test's
        }

        tap(launcher, grid.getChildAt(0));
        // A dial shortcut that has a number goes to the launcher's dialer. Its digits field must
        // be shown holding 5550111.
        final DialtactsActivity dialer = DialerDevice.start(shadowOf(app).getNextStartedActivity());
        final EditText digits = (EditText) dialer.findViewById(com.welrovan.dialer.R.id.digits);
        DialerDevice.waitFor(() -> digits != null && digits.isShown() && "5550111".equals(digits.getText().toString()));

        // A call shortcut keeps its ACTION_CALL action and its number.
        tap(launcher, grid.getChildAt(1));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:5550122"), call.getData());

        // A dial shortcut without a number opens the dialer with EXTRA_SHOW_TAB set to 1 and no
        // data.
        tap(launcher, grid.getChildAt(2));
        Intent keypad = shadowOf(app).getNextStartedActivity();
        assertEquals(DialtactsActivity.class.getName(), keypad.getComponent().getClassName());
        assertEquals(1, keypad.getIntExtra(DialtactsActivity.EXTRA_SHOW_TAB, -1));
        assertNull(keypad.getData());

        tap(launcher, grid.getChildAt(3));
        // The contacts shortcut opens the dialer with EXTRA_SHOW_TAB set to 0.
        assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra(DialtactsActivity.EXTRA_SHOW_TAB, -1));
    }

    /**
     * Writes a shortcut straight into the launcher database at cell (cellX, 3) of desktop screen
     * 0. The launcher has not loaded yet, so the shortcut is on the workspace when the search
     * runs.
     */
    private static void shortcut(int cellX, String title, Intent intent) {
        ShortcutInfo info = new ShortcutInfo();
        info.title = title;
        info.intent = intent;
        LauncherModel.addItemToDatabase(RuntimeEnvironment.getApplication(), info, ItemInfo.CONTAINER_DESKTOP, 0, cellX, 3);
    }
}
