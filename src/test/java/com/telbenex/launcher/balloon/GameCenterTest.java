/*
 * Starts the game centre with a shortcut source extra and clicks the first game card. It then
 * follows the started intent into H5GameActivity, checking the game name and URL the intent
 * carries and that the page's WebView loads that same URL.
 */
package com.telbenex.launcher.balloon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.h5game.H5GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game centre lists its 8 games between two spacers; a card opens the game's
 * HTML5 page. Nothing in the program starts the centre: the test starts it as the system would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameCenterTest {

    @Test
    public void cardOpensItsGamePage() {
        Application app = RuntimeEnvironment.getApplication();
        GameCenterActivity centre = Robolectric.buildActivity(GameCenterActivity.class,
                new Intent(app, GameCenterActivity.class).putExtra("From", "from_shortcut")).setup().visible().get();
        ShadowLooper.idleMainLooper();
        RecyclerView games = (RecyclerView) centre.findViewById(R.id.rv_games);
        // Ten adapter items are the 8 games plus the two spacers, so position 0 is a spacer and
        // position 1 is the first game.
        assertEquals(10, games.getAdapter().getItemCount());

        // The view holder exists only once the list is laid out; setup().visible() and the idled
        // looper give that, or this would be null.
        games.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = Shadows.shadowOf(centre).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("BOTTLE SHOOT", open.getStringExtra("name"));
        assertTrue(open.getStringExtra("url").startsWith("https://html5.gamedistribution.com/"));
        H5GameActivity page = Robolectric.buildActivity(H5GameActivity.class, open).setup().get();
        // The WebView is taken as the first child of the content frame; its shadow then reports
        // the last URL passed to it.
        WebView game = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(open.getStringExtra("url"), Shadows.shadowOf(game).getLastLoadedUrl());
    }
}
