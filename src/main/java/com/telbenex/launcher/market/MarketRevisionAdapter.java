/*
 * Backs the market's tab pager with one PageFragment per title, each told its page index through
 * its arguments. While its view exists, a fragment is registered with AdManager as the listener
 * for that index. It fills its list with the app names of the campaigns AdManager delivers for
 * that page.
 */
package com.telbenex.launcher.market;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobvista.msdk.out.Campaign;
import com.telbenex.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The market's tabs: one page of offers each.
 */
public class MarketRevisionAdapter extends FragmentPagerAdapter {
    /**
     * One title per tab; the list's size is the tab count and its order fixes each tab's index.
     */
    private final List<String> titles;

    public MarketRevisionAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // The index goes in the arguments so the fragment can read it again in onCreateView and
        // onDestroyView, where it registers and unregisters under that index.
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt("page", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /** A tab: its offers by name, or a note while there are none. */
    public static class PageFragment extends Fragment implements AdManager.PageListener {
        private ListView list;
        private TextView empty;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.market_revision_page, container, false);
            list = (ListView) root.findViewById(R.id.market_revision_page_list);
            empty = (TextView) root.findViewById(R.id.market_revision_page_empty);
            // The list shows the empty note whenever its adapter has no rows, including before any
            // load has arrived.
            list.setEmptyView(empty);
            AdManager.getInstance().setPageListener(getArguments().getInt("page"), this);
            return root;
        }

        @Override
        public void onDestroyView() {
            AdManager.getInstance().setPageListener(getArguments().getInt("page"), null);
            super.onDestroyView();
        }

        @Override
        public void onPageLoaded(int page, List<Campaign> campaigns) {
            // A load that arrives before onCreateView has found the list is dropped.
            if (list == null) {
                return;
            }
            List<String> names = new ArrayList<String>();
            for (Campaign c : campaigns) {
                names.add(c.getAppName());
            }
            list.setAdapter(new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_1, names));
            // The note is set only after a load, so an empty campaign list shows the no-offers
            // text; before any load the note keeps the layout's text.
            empty.setText(R.string.market_no_offers);
        }
    }
}
