/*
 * Lays out a contact list as a centred card when the resource weights enable it.
 * setupListCardLayout reads two integer weights and shows the card view. After the list is laid
 * out, it pads the list on both sides in proportion to the root view's width. If either weight is
 * zero or less, nothing changes.
 */
package com.welrovan.dialer.util;

import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import com.welrovan.dialer.R;

public class ListLayoutUtils {
    /**
     * Widens each side margin by 10% beyond the plain weight ratio.
     */
    private static final double space_multiplier = 1.1;

    private static void applyCardPadding(ListView l, int fullWidth, int spaceWeight, int cardWeight) {
        if (spaceWeight > 0 && cardWeight > 0) {
            // One card sits between two spaces. With fullWidth 1080, spaceWeight 1 and cardWeight
            // 8, the total is 10, so each side gets 1080 × 0.1 × 1.1 = 118 px.
            int totalWeight = spaceWeight * 2 + cardWeight;
            int sidePadding = (int) (fullWidth * ((double) spaceWeight / totalWeight) * space_multiplier);
            l.setPadding(sidePadding, l.getPaddingTop(), sidePadding, l.getPaddingBottom());
            // Turning off padding clipping lets rows scroll through the side padding. The
            // outside-overlay style keeps the scrollbar at the list edge rather than inside the
            // padding.
            l.setClipToPadding(false);
            l.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        }
    }

    public static void setupListCardLayout(Resources res, final ListView l, final View rootView) {
        final int spaceWeight = res.getInteger(R.integer.contact_list_space_layout_weight);
        final int cardWeight = res.getInteger(R.integer.contact_list_card_layout_weight);

        if (spaceWeight > 0 && cardWeight > 0) {
            // Card layout is enabled, now find the card view.
            // NOTE: All inflated content must have list card layout for this logic to work.
            rootView.setBackgroundResource(0);

            View card = rootView.findViewById(R.id.list_card);
            if (card == null) {
                // A layout without the list_card view fails at once with an exception.
                throw new RuntimeException("Your content must have a list card view who can be turned visible whenever it is necessary.");
            }

            card.setVisibility(View.VISIBLE);

            // The padding needs rootView's measured width, which is 0 before layout, so it is
            // applied in a callback after layout.
            ViewUtils.runAfterLayout(l, false, new Runnable() {
                @Override
                public void run() {
                    applyCardPadding(l, rootView.getWidth(), spaceWeight, cardWeight);
                }
            });
        }
    }
}
