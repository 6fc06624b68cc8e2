/*
 * Builds CommonWebActivity from an intent carrying an address, an SSL-check flag and a title, and
 * checks what the shadowed WebView loaded and what the title bar shows. A second test drives the
 * WebView's client by hand to see which JavaScript interfaces stay attached as the page moves to
 * another site and back.
 */
package com.telbenex.launcher.customitem.view;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.KTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A page opened inside the launcher (as the start page's horoscope card opens it) loads its address under
 * its title.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    @Test
    public void pageLoadsUnderItsTitle() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("url", "https://horoscope.example/libra").putExtra("check_ssl", true).putExtra("title", "Libra");
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, open).setup().get();
        // Robolectric's shadow records the last URL passed to the WebView, which is how the load
        // is seen without any network.
        WebView web = (WebView) page.findViewById(R.id.search_webview);
        assertEquals("https://horoscope.example/libra", Shadows.shadowOf(web).getLastLoadedUrl());
        KTitle title = (KTitle) page.findViewById(R.id.k_title);
        boolean shown = false;
        for (int i = 0; i < title.getChildCount(); i++) {
            // The title's text view isn't looked up by id: every child of the KTitle is scanned
            // and the flag stays true once any TextView holds exactly "Libra"; contentEquals
            // compares the CharSequence's characters, so styled text also matches.
            shown |= title.getChildAt(i) instanceof TextView && "Libra".contentEquals(((TextView) title.getChildAt(i)).getText());
        }
        assertTrue(shown);
    }

    @Test
    public void aLinkToAnotherSiteLeavesTheBridgesBehind() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("url", "https://horoscope.example/libra").putExtra("check_ssl", true).putExtra("title", "Libra");
        WebView web = (WebView) Robolectric.buildActivity(CommonWebActivity.class, open).setup().get()
                .findViewById(R.id.search_webview);
        ShadowWebView shadow = Shadows.shadowOf(web);
        // a tapped link: the WebView asks its client, then starts the page
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/today");
        shadow.getWebViewClient().onPageStarted(web, "https://news.example/today", null);
        // Starting a page on another host must leave neither bridge attached to the WebView.
        assertNull(shadow.getJavascriptInterface("icon_click_handler"));
        assertNull(shadow.getJavascriptInterface("ThemeJsObject"));
        // back on the horoscope site's pages they are there again
        shadow.getWebViewClient().onPageStarted(web, "https://horoscope.example/libra", null);
        // Only ThemeJsObject is checked after the return, so this test doesn't pin down whether
        // icon_click_handler comes back.
        assertNotNull(shadow.getJavascriptInterface("ThemeJsObject"));
    }
}
