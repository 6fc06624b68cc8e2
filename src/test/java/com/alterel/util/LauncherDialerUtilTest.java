package com.alterel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.ShortcutInfo;
import com.telbenex.launcher.search.adapter.ItemSuggestion;
import com.welrovan.dialer.activity.DialtactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher opens its own dialer: a tapped phone or contacts search result goes to the dialer's tab. */
@RunWith(RobolectricTestRunner.class)
public class LauncherDialerUtilTest {

    @Test
    public void phoneAndContactsResultsOpenTheLaunchersDialer() {
        Application app = RuntimeEnvironment.getApplication();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        View tapped = launcher.getWindow().getDecorView();

        assertTrue(new ItemSuggestion(item("Phone", new Intent(Intent.ACTION_DIAL))).isShownIn(tapped));
        Intent dialer = shadowOf(app).getNextStartedActivity();
        assertEquals(DialtactsActivity.class.getName(), dialer.getComponent().getClassName());
        assertEquals(1, dialer.getIntExtra(DialtactsActivity.EXTRA_SHOW_TAB, -1));

        Intent contacts = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
        assertTrue(new ItemSuggestion(item("Contacts", contacts)).isShownIn(tapped));
        dialer = shadowOf(app).getNextStartedActivity();
        assertEquals(DialtactsActivity.class.getName(), dialer.getComponent().getClassName());
        assertEquals(0, dialer.getIntExtra(DialtactsActivity.EXTRA_SHOW_TAB, -1));
    }

    private static ShortcutInfo item(String label, Intent intent) {
        ShortcutInfo info = new ShortcutInfo(new ComponentName("com.android.dialer", "com.android.dialer." + label), label);
        info.intent = intent;
        return info;
    }
}
