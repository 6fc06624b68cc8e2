/*
 * Feeds a ViewPager three login showcase pages and tracks which page is current so the host can
 * switch that page's icon between play and pause. The pages are built only in
 * setPageClickListener, so it must run before the pager asks for items. instantiateItem then
 * attaches the prebuilt page view, and destroyItem detaches it without discarding it, so state
 * persists across swipes.
 */
package com.telbenex.thirdsdk.cortana.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.telbenex.thirdsdk.cortana.page.AbstractLoginPage;
import com.telbenex.thirdsdk.cortana.page.LoginJokePage;
import com.telbenex.thirdsdk.cortana.page.LoginSingPage;
import com.telbenex.thirdsdk.cortana.page.LoginTranslatePage;

import java.util.ArrayList;
import java.util.List;

public class CortanaLoginAdapter extends PagerAdapter {


    private Context context;

    private AbstractLoginPage.PageClickListener pageClickListener;


    /**
     * Built once and reused: instantiateItem adds these existing views instead of creating new
     * ones.
     */
    private List<AbstractLoginPage> pages = new ArrayList<>();
    private int currentPosition = 0;


    public CortanaLoginAdapter(Context context) {

        this.context = context;


    }

    /**
     * Also builds the pages, so it must be called once before the adapter is attached; each call
     * appends three more pages.
     */
    public void setPageClickListener(AbstractLoginPage.PageClickListener listener) {
        this.pageClickListener = listener;

        addPages();
    }

    private void addPages() {
        pages.add(new LoginSingPage(context));
        pages.add(new LoginTranslatePage(context));
        pages.add(new LoginJokePage(context));
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page is both the item key and its view, so an identity check is enough.
        return view == o;
    }

    @Override
    public int getCount() {
        // Fixed at three to match addPages; until pages are built, instantiateItem would index an
        // empty list.
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AbstractLoginPage page = pages.get(position);
        page.setOnPageClickListener(pageClickListener);
        container.addView(page);
        return page;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((AbstractLoginPage) object);
    }


    /**
     * Only the host updates this value; nothing in the adapter changes it on swipe.
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Does nothing when currentPosition is outside the built pages, for example before
     * setPageClickListener has run.
     */
    public void startCurrentPage() {
        AbstractLoginPage page = getCurrentPage();
        if (page != null) {
            page.showPlayIcon();
        }
    }

    public void pauseCurrentPage() {
        AbstractLoginPage page = getCurrentPage();
        if (page != null) {
            page.showPauseIcon();
        }
    }

    private AbstractLoginPage getCurrentPage() {
        if (currentPosition >= 0 && currentPosition < pages.size()) {
            return pages.get(currentPosition);
        }
        return null;


    }


}
