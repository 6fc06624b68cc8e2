/*
 * Shows recommended ads as titles in a four-column grid through an inner adapter that reads three
 * fields: the ad list, the set of tapped positions and the showAll flag. setAds rebuilds the list
 * and clears the taps, and markClicked dims one cell. setShowAllApp only changes the flag, so
 * refresh must be called after it before the grid changes.
 */
package com.telbenex.launcher.folder.ad.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alterel.ui.app.market.Ad;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The apps a folder recommends, four a row: one row, or all of them when asked. An app already
 * tapped is shown dimmed.
 */
public class AdPromotionGridView extends GridView {
    private static final int COLUMNS = 4;
    private final List<Ad> ads = new ArrayList<Ad>();
    /**
     * Tapped cells are keyed by position in ads, so these entries are only valid for the current
     * list order.
     */
    private final Set<Integer> clicked = new HashSet<Integer>();
    private boolean showAll;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Shows one row unless showAll is set: with 6 ads it returns 4, or 6 with showAll;
            // with 2 ads it returns 2 either way.
            return showAll ? ads.size() : Math.min(COLUMNS, ads.size());
        }

        @Override
        public Object getItem(int position) {
            return ads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell only when it is a TextView, and otherwise builds a new one.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setSingleLine();
            view.setText(ads.get(position).getTitle());
            // Tapped cells are drawn at half opacity; every other cell is reset to full, because
            // recycled views may still carry the old alpha.
            view.setAlpha(clicked.contains(position) ? 0.5f : 1f);
            return view;
        }
    };

    public AdPromotionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(COLUMNS);
        setAdapter(adapter);
    }

    /** The folder's recommended apps; those of the second list come after them. */
    public void setAds(List<Ad> list, List<Ad> recommendApps) {
        ads.clear();
        // Clears the taps because the old positions would point at different ads in the new list.
        clicked.clear();
        if (list != null) {
            ads.addAll(list);
        }
        if (recommendApps != null) {
            for (Ad ad : recommendApps) {
                // Skips second-list ads already present, judged by Ad.equals; duplicates inside
                // the first list are kept.
                if (!ads.contains(ad)) {
                    ads.add(ad);
                }
            }
        }
        refresh();
    }

    public void setShowAllApp(boolean showAll) {
        this.showAll = showAll;
    }

    public void markClicked(int position) {
        // Adding a position twice has no effect, because it is a set.
        clicked.add(position);
        refresh();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
