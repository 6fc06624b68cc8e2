package com.welrovan.dialer.theme;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovan.dialer.DialerDevice;
import com.welrovan.dialer.R;
import com.welrovan.dialer.activity.DialerMarketActivity;
import com.welrovan.dialer.activity.DialerMarketDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.JsonStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeMarketTest {

    @Before
    public void setUp() {
        DialerDevice.install(true);
    }

    /**
     * DL-14: the market lists the themes the theme server offers; a theme's page downloads it.
     */
    @Test
    public void themesAreListedAndDownloaded() throws Exception {
        JsonStubServer server = new JsonStubServer();
        String base = server.baseUrl();
        server.reply("/contactTheme", "{\"stime\":\"1\",\"msg\":\"ok\",\"offset\":0,\"total\":1,\"count\":1,\"hasMore\":0,"
                + "\"data\":[{\"id\":7,\"packageName\":\"com.example.theme.blue\",\"image_url\":\"" + base + "blue.png\","
                + "\"download_url\":\"" + base + "blue.apk\",\"contact_image\":\"" + base + "blue.png\","
                + "\"images\":[\"" + base + "blue1.png\"]}]}");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ContactThemeLoader.KEY_SERVER, base).commit();

        final DialerMarketActivity market = Robolectric.buildActivity(DialerMarketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DialerMarketActivity.class)).setup().visible().get();
        final ListView list = (ListView) market.findViewById(R.id.theme_main_list_view);
        DialerDevice.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertTrue(server.requests().get(0).startsWith("/contactTheme?pos=191"));

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.dialer_theme_left_image).performClick();
        Intent detail = shadowOf(market).getNextStartedActivity();
        assertEquals(DialerMarketDetailActivity.class.getName(), detail.getComponent().getClassName());

        final DialerMarketDetailActivity page = Robolectric.buildActivity(DialerMarketDetailActivity.class, detail)
                .setup().visible().get();
        final TextView button = (TextView) page.findViewById(R.id.btn);
        DialerDevice.waitFor(() -> page.getString(R.string.dialer_theme_download_button).contentEquals(button.getText()));
        button.performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse(base + "blue.apk"), download.getData());
    }
}
