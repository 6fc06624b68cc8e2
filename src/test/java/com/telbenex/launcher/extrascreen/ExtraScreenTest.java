package com.telbenex.launcher.extrascreen;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telbenex.launcher.CellLayout;
import com.telbenex.launcher.DragTest;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.extrapage.ExtraPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A drag to the right on the home screen's first page pulls in the card page with its cards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExtraScreenTest {

    @Test
    public void swipeRightOnFirstPageShowsTheCards() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get();
        ExtraPageView cards = swipeInCards(launcher);
        assertNotNull(cards);
        assertEquals(View.VISIBLE, cards.getVisibility());
        assertEquals(2, launcher.getWorkspace().getExtraPageScroller().getState());
        RecyclerView list = (RecyclerView) cards.findViewById(R.id.rv_extra_page);
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertTrue(list.getChildCount() > 0);
        assertEquals(View.VISIBLE, cards.findViewById(R.id.extra_page_tool_box).getVisibility());

        // the pet card is among the cards and its game starts when it comes into view
        com.telbenex.launcher.extrascreen.extrapage.CheetahPetCardHolder pet = null;
        for (int i = 0; i < list.getAdapter().getItemCount() && pet == null; i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder instanceof com.telbenex.launcher.extrascreen.extrapage.CheetahPetCardHolder) {
                pet = (com.telbenex.launcher.extrascreen.extrapage.CheetahPetCardHolder) holder;
            }
        }
        assertNotNull(pet);
        android.view.ViewGroup game = (android.view.ViewGroup) pet.itemView.findViewById(R.id.cp_content);
        assertTrue(game.getChildCount() > 0);
    }

    /** The user's drag to the right on the first page; the card page it pulls in (null if none). */
    public static ExtraPageView swipeInCards(Launcher launcher) {
        ShadowLooper.idleMainLooper();
        CellLayout page = launcher.getWorkspace().getScreenWithId(0);
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(page, loc);
        int y = loc[1] + page.getHeight() / 2;
        // a normal drag: the finger goes a little past the middle of the 720 px screen and rests there
        DragTest.swipe(launcher, y, 40, 80, 280, 480, 480);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return findPage(launcher.getDragLayer());
    }

    /** The page comes over the pages, held by a plain GL view in the drag layer. */
    private static ExtraPageView findPage(View view) {
        if (view instanceof ExtraPageView) {
            return (ExtraPageView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ExtraPageView page = findPage(group.getChildAt(i));
                if (page != null) {
                    return page;
                }
            }
        }
        return null;
    }
}
