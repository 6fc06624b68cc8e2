/*
 * Horizontal scrolling row of text tabs, one per page of a ViewPager's adapter, held in a
 * ViewPagerTabStrip child. setViewPager builds the tabs from the adapter's page titles, and a tab
 * click moves the pager. As a ViewPager.OnPageChangeListener, this view marks the selected tab,
 * scrolls it to the center, and forwards scroll offsets to the strip. selectedIndex tracks the tab
 * marked selected, so the previous one can be cleared.
 */
package com.welrovan.dialer.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.dialer.R;

/**
 * 切换Tab改变效果
 */
public class ViewPagerTabs extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Receives a tab position when a tab is added or a page is selected.
     */
    public interface OnTabChangeListener {
        void onTabSelected(int position);
    }

    /**
     * Horizontal padding of each tab: 10dp in pixels, for example 20 at density 2.0; the cast
     * truncates.
     */
    int tabPadding;
    final int textSize;
    final int textStyle;
    final ColorStateList textColor;
    /**
     * Stays -1 until the first tab is added; after that it holds the index of the tab shown as
     * selected.
     */
    int selectedIndex = -1;
    final boolean allCaps;

    ViewPager pager;

    private ViewPagerTabStrip tabStrip;
    private OnTabChangeListener tabListener;

    /**
     * Order matters: the TypedArray is read by index, from 0 (text size) through 3 (all caps).
     */
    private static final int[] TAB_ATTRS = new int[] {
            android.R.attr.textSize,
            android.R.attr.textStyle,
            android.R.attr.textColor,
            android.R.attr.textAllCaps,
    };

    public ViewPagerTabs(Context context) {
        this(context, null);
    }

    public ViewPagerTabs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerTabs(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);

        // Fill viewport lets the strip stretch to this view's width when the tabs are narrower.
        setFillViewport(true);

        tabPadding = (int) (getResources().getDisplayMetrics().density * 10);

        // Read from the XML attributes only; a missing size, style or color gives 0 or null, which
        // addTab treats as keeping the TextView default.
        TypedArray ta = context.obtainStyledAttributes(attrs, TAB_ATTRS);
        textSize = ta.getDimensionPixelSize(0, 0);
        textStyle = ta.getInt(1, 0);
        textColor = ta.getColorStateList(2);
        allCaps = ta.getBoolean(3, false);

        this.tabStrip = new ViewPagerTabStrip(context);
        addView(tabStrip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ta.recycle();
    }

    /**
     * Tabs are built from the adapter present at call time, so the pager needs its adapter set
     * first; a null adapter throws in populateTabs.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        PagerAdapter adapter = pager.getAdapter();
        populateTabs(adapter);
    }

    private void populateTabs(PagerAdapter adapter) {
        // Old tabs are cleared so calling setViewPager again does not duplicate them.
        tabStrip.removeAllViews();

        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(title, i);
        }
    }

    private void addTab(CharSequence tabTitle, final int position) {
        TextView textView = new TextView(getContext());
        textView.setText(tabTitle);
        textView.setBackgroundResource(R.drawable.dialer_view_pager_tab_background);

        // Only a positive style or size overrides the TextView defaults; the size is applied in
        // raw pixels as read.
        if (textStyle > 0) {
            textView.setTypeface(textView.getTypeface(), textStyle);
        }

        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        if (textColor != null) {
            textView.setTextColor(textColor);
        }

        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);

            }
        });

        textView.setPadding(tabPadding, 0, tabPadding, 0);
        // Width 0 with weight 1 gives every tab an equal share of the strip's width.
        tabStrip.addView(textView, position, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        if (tabListener != null) tabListener.onTabSelected(position);

        // The first tab starts selected, and selectedIndex is set so that onPageSelected can clear
        // it later.
        if (position == 0) {
            selectedIndex = 0;
            textView.setSelected(true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        final int tabCount = tabStrip.getChildCount();
        // Offsets for a position with no tab are dropped, for example when the pager reports
        // before the tabs exist.
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }

        tabStrip.onPageScrolled(position, positionOffset, positionOffsetPixels);

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int position) {
        // The listener is told before the bounds check, so it hears positions even when no
        // matching tab exists.
        if (tabListener != null) {
            tabListener.onTabSelected(position);
        }

        final int tabCount = tabStrip.getChildCount();
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }

        // Clears the old tab first; selectedIndex may be -1, or out of range after the tabs were
        // rebuilt.
        if (selectedIndex >= 0 && selectedIndex < tabCount) {
            tabStrip.getChildAt(selectedIndex).setSelected(false);
        }

        View selectedChild = tabStrip.getChildAt(position);
        selectedChild.setSelected(true);
        // Centers the tab. For example, a tab with left 400 and width 100 in a 300-wide view
        // scrolls to 400 - (300 - 100) / 2 = 300.
        final int scroll = selectedChild.getLeft() - (getWidth() - selectedChild.getWidth()) / 2;
        smoothScrollTo(scroll, 0);

        selectedIndex = position;
    }

    /**
     * Holds a single OnTabChangeListener; a later call replaces the earlier one.
     */
    public void setOnColorChangeListener(OnTabChangeListener listener) {
        tabListener = listener;
    }
}
