package com.telbenex.thirdsdk.cortana.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.telbenex.thirdsdk.R;

/**
 * Computes how far a scrollable view is scrolled from its top, or how much is left to its bottom.
 */
public class ScrollOffsetCalculator {
    /**
     * Get current scroll offset.
     * If the view itself is not scrollable, looks up a child RecyclerView by id.
     */
    public int getScrollOffset(View container, boolean fromTop) {
        // Tries ScrollView, then a ListView or RecyclerView with children, then a child with id
        // recyclerView. Returns 0 when none applies.
        if (container == null) {
            return 0;
        }

        if (container instanceof ScrollView) {
            return getScrollViewOffset(container, fromTop);
        }

        if (container instanceof ListView) {
            ListView listView = (ListView) container;
            // An empty list falls through, since the offset needs a measured row.
            if (listView.getChildCount() > 0) {
                return getListScrollOffset(listView, fromTop);
            }
        }

        if (container instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) container;
            if (rv.getChildCount() > 0) {
                return getRecyclerScrollOffset(rv, fromTop);
            }
        }

        //find the scrollable child by id,
        final View recyclerView = container.findViewById(R.id.recyclerView);
        if (recyclerView != null && recyclerView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) recyclerView;
            if (rv.getChildCount() > 0) {
                return getRecyclerScrollOffset(rv, fromTop);
            }
        }

        return 0;
    }

    private int getRecyclerScrollOffset(RecyclerView recyclerView, boolean fromTop) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (recyclerView.getAdapter() == null) {
            return 0;
        }

        // assumes all items have the same height as the visible child measured here

        if (fromTop) {
            // Example: first visible position 3, item height 100 and decorated top -20 give 3*100
            // - (-20) = 320.
            View firstChild = recyclerView.getChildAt(0);
            int decoratedMeasuredHeight = layoutManager.getDecoratedMeasuredHeight(firstChild);
            int top = recyclerView.getChildLayoutPosition(firstChild) * decoratedMeasuredHeight
                    - layoutManager.getDecoratedTop(firstChild);


            return top;
        } else {
            View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            int decoratedMeasuredHeight = layoutManager.getDecoratedMeasuredHeight(lastChild);
            // Example: 10 items, last visible position 6, height 100, decorated bottom 950 and
            // RecyclerView height 900 give 3*100 + 950 - 900 = 350.
            int bottom = (recyclerView.getAdapter().getItemCount()
                    - recyclerView.getChildLayoutPosition(lastChild) - 1) *
                    decoratedMeasuredHeight
                    + layoutManager.getDecoratedBottom(lastChild)
                    - recyclerView.getHeight();

            return bottom;
        }


    }

    private int getListScrollOffset(ListView scrollView, boolean fromTop) {
        if (scrollView.getAdapter() == null) {
            return 0;
        }

        if (fromTop) {
            final View c = scrollView.getChildAt(0); //this is the first visible row

            // Like the RecyclerView case, every row is assumed to be as tall as the first visible
            // one.
            int scrollY = scrollView.getFirstVisiblePosition() * c.getHeight() - (c.getTop());

            return scrollY;
        } else {
            final View c = scrollView.getChildAt(scrollView.getChildCount() - 1); //this is the last visible row

            int scrollY = (scrollView.getAdapter().getCount() - scrollView.getLastVisiblePosition() - 1) * c.getHeight()
                    + (c.getBottom())
                    - scrollView.getHeight();

            return scrollY;
        }
    }

    private int getScrollViewOffset(View container, boolean fromTop) {
        if (fromTop) {
            return container.getScrollY();
        } else {
            ScrollView sView = (ScrollView) container;
            // The remaining distance is the content bottom minus the viewport bottom. A ScrollView
            // holds a single child, so child 0 is the content.
            int bottom = sView.getChildAt(0).getBottom() - (sView.getHeight() + sView.getScrollY());
            return bottom;
        }
    }
}
