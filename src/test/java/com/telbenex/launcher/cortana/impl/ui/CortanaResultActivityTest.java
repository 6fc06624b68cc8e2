/*
 * Opens CortanaResultActivity from its own createIntent under Robolectric and checks both
 * outcomes. With a network, the WebView loads the given URL and the sign-in bar starts
 * LogInActivity. With no active network, the WebView is absent and the error text is shown.
 */
package com.telbenex.launcher.cortana.impl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.cmcm.launcher.utils.AppContextHolder;
import com.telbenex.launcher.R;
import com.telbenex.thirdsdk.cortana.ui.LogInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Cortana answer or link opens in the result page. */
@RunWith(RobolectricTestRunner.class)
public class CortanaResultActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set before each build so code that reads the app context through AppContextHolder finds
        // this application.
        AppContextHolder.init(app);
    }

    @Test
    public void answerLinkOpensInThePage_signInBarOpensTheLogin() {
        CortanaResultActivity page = Robolectric.buildActivity(CortanaResultActivity.class,
                CortanaResultActivity.createIntent(app, "https://www.bing.com/search?q=pizza", false)).setup().get();
        WebView web = (WebView) page.findViewById(R.id.cortana_result_webview);
        assertEquals("https://www.bing.com/search?q=pizza", shadowOf(web).getLastLoadedUrl());

        page.findViewById(R.id.intent_login).performClick();
        assertEquals(LogInActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkThePageShowsTheError() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the activity shows the error view instead of the WebView,
        // so the WebView lookup below returns null and tv_error holds the no-network text.
        shadowOf(cm).setActiveNetworkInfo(null);
        CortanaResultActivity page = Robolectric.buildActivity(CortanaResultActivity.class,
                CortanaResultActivity.createIntent(app, "https://www.bing.com/search?q=pizza", false)).setup().get();
        assertNull(page.findViewById(R.id.cortana_result_webview));
        assertEquals(app.getString(R.string.cortana_no_network),
                ((TextView) page.findViewById(R.id.tv_error)).getText().toString());
    }
}
