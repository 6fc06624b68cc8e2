/*
 * Builds a two-page pager, with contacts at 0 and recent calls at 1, plus a tab strip and a search
 * box that reports the search source and asks the activity to start a search. A tab chosen before
 * the view exists is kept in pendingTab and applied once the pager is built. A tab listener set at
 * any time is moved onto the current pager. Page selection is also passed to the activity when it
 * implements OnPositionListener. Pages are found by the tag FragmentPagerAdapter gives them, so
 * refresh and visibility reach only pages already created.
 */
package com.welrovan.dialer.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.calllog.CallLogFragment;

/**
 * The dialer's tabs: all contacts (0) and recent calls (1), under a search box.
 */
public class ListsFragment extends Fragment {

    /**
     * Told when the user moves between the tabs.
     */
    public interface TabListener extends ViewPager.OnPageChangeListener {
    }

    /**
     * Shared by the pager adapter and getTabCount.
     */
    private static final int TAB_COUNT = 2;

    private ViewPager pager;
    private TabListener tabListener;
    /**
     * -1 means no tab is waiting to be applied.
     */
    private int pendingTab = -1;

    /**
     * Reports where a contact search was opened from.
     */
    public static void reportSearchSource(String source) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_contacts_search", "source", source);
    }

    public void setTabListener(TabListener listener) {
        // The old listener is removed first so a replaced one stops getting callbacks; with no
        // pager yet it is only stored and added in onCreateView.
        if (pager != null && tabListener != null) {
            pager.removeOnPageChangeListener(tabListener);
        }
        tabListener = listener;
        if (pager != null && listener != null) {
            pager.addOnPageChangeListener(listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialer_lists_fragment, container, false);
        pager = (ViewPager) view.findViewById(R.id.lists_pager);
        // Child fragment manager, so the pages belong to this fragment and getPage can find them
        // there.
        pager.setAdapter(new TabsAdapter(getChildFragmentManager()));
        ViewPagerTabs tabs = (ViewPagerTabs) view.findViewById(R.id.lists_pager_header);
        tabs.setViewPager(pager);
        // The tab strip follows swipes through its own page-change listener.
        pager.addOnPageChangeListener(tabs);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checked on each change, so an activity without OnPositionListener is simply
                // skipped.
                if (getActivity() instanceof OnPositionListener) {
                    ((OnPositionListener) getActivity()).onPositionSelected(position);
                }
            }
        });
        // Attaches a listener that was set before the view existed.
        if (tabListener != null) {
            pager.addOnPageChangeListener(tabListener);
        }
        if (pendingTab >= 0) {
            // Applied without animation, then cleared so it is not applied again.
            pager.setCurrentItem(pendingTab, false);
            pendingTab = -1;
        }
        view.findViewById(R.id.search_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" marks this search box as the source of the search.
                reportSearchSource("1");
                getActivity().onSearchRequested();
            }
        });
        return view;
    }

    public int getTabCount() {
        return TAB_COUNT;
    }

    public int getCurrentTab() {
        if (pager == null) {
            // Before the view exists, the pending tab is reported, or 0 when none is pending.
            return pendingTab < 0 ? 0 : pendingTab;
        }
        return pager.getCurrentItem();
    }

    public void setCurrentTab(int tab) {
        if (pager == null) {
            // Kept until onCreateView builds the pager.
            pendingTab = tab;
        } else {
            pager.setCurrentItem(tab, false);
        }
    }

    /**
     * Reads the recent calls again.
     */
    public void refresh() {
        // Page 1 is the call log; if it has not been created or is not added, nothing happens.
        Fragment page = getPage(1);
        if (page instanceof CallLogFragment && page.isAdded()) {
            ((CallLogFragment) page).onDelete();
        }
    }

    /**
     * Passes the visibility on to the tab shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists getPage returns null, so only this fragment's hint changes.
        Fragment page = getPage(getCurrentTab());
        if (page != null) {
            page.setUserVisibleHint(isVisibleToUser);
        }
    }

    private Fragment getPage(int position) {
        // Null before the view is made or while the fragment is not added.
        if (pager == null || !isAdded()) {
            return null;
        }
        // Uses FragmentPagerAdapter's tag format; for a pager with id 7, page 1 is tagged
        // android:switcher:7:1.
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    private class TabsAdapter extends FragmentPagerAdapter {
        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called by FragmentPagerAdapter only when no page with that tag exists yet.
            return position == 0 ? new AllContactsFragment() : new CallLogFragment();
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.dialer_tab_contacts : R.string.dialer_tab_recents);
        }
    }
}
