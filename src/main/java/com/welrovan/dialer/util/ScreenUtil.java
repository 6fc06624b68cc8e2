package com.welrovan.dialer.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Screen size checks and list setup for the dialer lists.
 */
public class ScreenUtil {

    /**
     * Screens of at most 480 px height or under 1.5 density count as small.
     */
    public static boolean isSmallScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels) <= 480 || metrics.density < 1.5f;
    }

    /**
     * Lists keep their scrollbar inside, draw no divider and show no fast scroll thumb: the
     * contacts list's SideBar is its index, and it covers the edge where the thumb would be.
     */
    public static void setupListView(ListView listView, Resources resources) {
        listView.setScrollBarStyle(AbsListView.SCROLLBARS_INSIDE_OVERLAY);
        listView.setDivider(null);
        listView.setFastScrollEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
    }
}
