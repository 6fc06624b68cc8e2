package com.telbenex.launcher.customitem;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.gl.view.GLView;
import com.telbenex.launcher.CellLayout;
import com.telbenex.launcher.DragTest;
import com.telbenex.launcher.ItemInfo;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ShortcutInfo;
import com.telbenex.launcher.business.AdOpener;
import com.telbenex.launcher.market.MarketRevisionActivity;
import com.telbenex.launcher.shortcut.ShortcutListLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A tap on the home screen's market item opens the market with its featured, apps and games tabs; the
 * first tab asks Mobvista for its offers and, with no fill, says it has none; the item's dot goes once the market
 * was opened. The market item is built by shortcut.ShortcutListLoader, which nothing in the program calls, so
 * the test loads it and hands it to the running launcher as a newly added item.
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
    public void marketItemTapOpensTheTabbedMarket() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        ShadowLooper.idleMainLooper();
        while (Shadows.shadowOf(launcher).getNextStartedActivity() != null) {
            // what the start opened is not this job's
        }

        ShortcutListLoader.getInstance().load(launcher);
        BaseShortcutInfo market = null;
        for (BaseShortcutInfo item : ShortcutListLoader.getInstance().getPrimaryItems()) {
            market = item instanceof MarketShortcutInfo ? item : market;
        }
        assertNotNull(market);
        CellLayout page = launcher.getCellLayout(ItemInfo.CONTAINER_DESKTOP, 0);
        int[] cell = new int[2];
        assertTrue(page.findCellForSpan(cell, 1, 1));
        market.container = ItemInfo.CONTAINER_DESKTOP;
        market.screenId = 0;
        market.cellX = cell[0];
        market.cellY = cell[1];
        launcher.bindAppsAdded(Collections.<ShortcutInfo>singletonList(market));
        ShadowLooper.idleMainLooper(); // laid out on the page
        GLView icon = page.getChildAt(cell[0], cell[1]);
        assertEquals(market, icon.getTag());

        assertTrue(AdOpener.shouldShowDot());
        DragTest.tap(launcher, icon);
        assertFalse(AdOpener.shouldShowDot());
        Intent open = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(MarketRevisionActivity.class.getName(), open.getComponent().getClassName());
        MarketRevisionActivity screen = Robolectric.buildActivity(MarketRevisionActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        List<String> tabs = new ArrayList<String>();
        texts(screen.findViewById(R.id.market_revision_magic_indicator), tabs);
        assertTrue(tabs.toString(), tabs.contains(screen.getString(R.string.game_featured)));
        assertTrue(tabs.contains(screen.getString(R.string.market_revision_Apps)));
        assertTrue(tabs.contains(screen.getString(R.string.game)));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.market_revision_view_pager);
        assertEquals(0, pager.getCurrentItem());
        TextView empty = (TextView) pager.findViewById(R.id.market_revision_page_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(screen.getString(R.string.market_no_offers), empty.getText().toString());
    }
}
