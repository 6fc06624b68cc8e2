package com.telbenex.launcher.customitem;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.business.AdOpener;
import com.telbenex.launcher.market.MarketRevisionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * LH-55: the home screen's market item opens the market with its featured, apps and games tabs; its dot goes once
 * the market was opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MarketShortcutTest {

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void marketItemOpensTheTabbedMarket() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AdOpener.shouldShowDot());
        new MarketShortcutInfo().launch(app);
        assertFalse(AdOpener.shouldShowDot());
        Intent open = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MarketRevisionActivity.class.getName(), open.getComponent().getClassName());
        MarketRevisionActivity market = Robolectric.buildActivity(MarketRevisionActivity.class, open).setup().get();
        List<String> shown = new ArrayList<String>();
        texts(market.findViewById(R.id.market_revision_magic_indicator), shown);
        assertTrue(shown.toString(), shown.contains(market.getString(R.string.game_featured)));
        assertTrue(shown.contains(market.getString(R.string.market_revision_Apps)));
        assertTrue(shown.contains(market.getString(R.string.game)));
    }
}
