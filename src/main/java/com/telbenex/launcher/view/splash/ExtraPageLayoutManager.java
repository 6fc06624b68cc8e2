/*
 * Shows the policy text pages in a ViewPager with a row of dots under it, one dot per entry of
 * R.array.policy_pages, and keeps the dot of the shown page highlighted. The constructor adds the
 * dots, sets the adapter and highlights the first dot. The adapter builds each page as a TextView
 * coloured by format. Subclasses supply the colours and dot images, and say whether a swipe past
 * the last page loops to the first, which the scroll callbacks track through dragFromLastPage.
 */
package com.telbenex.launcher.view.splash;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;

/**
 * The policy pages of the consent screens: fills the pager with one page of text per policy part (R.array.policy_pages,
 * each paragraph led by a bullet in the symbol colour) and keeps the row of dots under it on the page shown.
 */
public abstract class ExtraPageLayoutManager implements ViewPager.OnPageChangeListener {
    protected final Context context;
    private final ViewPager viewPager;
    private final ViewGroup indicatorLayout;
    private final CharSequence[] pages;
    private boolean dragFromLastPage;

    /**
     * getNormalDotRes and, through onPageSelected, getHighlightDotRes already run here, before a
     * subclass's own constructor body, so they must not rely on the subclass's fields.
     */
    public ExtraPageLayoutManager(Context context, ViewPager viewPager, ViewGroup pageIndicatorLayout) {
        this.context = context;
        this.viewPager = viewPager;
        this.indicatorLayout = pageIndicatorLayout;
        this.pages = context.getResources().getTextArray(R.array.policy_pages);
        // Dot i stands for page i. This relies on the indicator layout holding no other children,
        // since onPageSelected casts each child to ImageView by index.
        for (int i = 0; i < pages.length; i++) {
            ImageView dot = new ImageView(context);
            dot.setImageResource(getNormalDotRes());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = lp.rightMargin = 4;
            indicatorLayout.addView(dot, lp);
        }
        viewPager.setAdapter(new PolicyAdapter());
        viewPager.addOnPageChangeListener(this);
        // Highlights the first dot now, since no page change has been reported yet.
        onPageSelected(0);
    }

    public abstract Drawable getIndicatorDrawable();

    public abstract int getSymbolColor();

    public abstract int getEditTextColor();

    public abstract int getHighlightColor();

    public abstract boolean isLoopEnabled();

    public abstract int getHighlightDotRes();

    public abstract int getNormalDotRes();

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(
                    i == position ? getHighlightDotRes() : getNormalDotRes());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Dragging back from the last page reports a lower position, which cancels a pending loop.
        // With 3 pages, a drag back from page 2 reports position 1 and clears the flag, while a
        // drag forward keeps reporting 2.
        if (position < pages.length - 1) {
            dragFromLastPage = false;
        }
    }

    /** With looping on, a swipe past the last page goes back to the first. */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            dragFromLastPage = isLoopEnabled() && viewPager.getCurrentItem() == pages.length - 1;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Only a drag that began on the last page and settled on it again jumps to page 0,
            // without smooth scrolling.
            if (dragFromLastPage && viewPager.getCurrentItem() == pages.length - 1) {
                viewPager.setCurrentItem(0, false);
            }
            dragFromLastPage = false;
        }
    }

    private CharSequence format(CharSequence page) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        String[] paragraphs = page.toString().split("\n");
        for (int i = 0; i < paragraphs.length; i++) {
            // The first paragraph is the heading, coloured whole in the highlight colour. Each
            // later one goes on its own line after a bullet in the symbol colour: Title, A, B
            // become Title, then • A, then • B. Exclusive spans keep text appended later out of
            // the colour.
            if (i == 0) {
                text.append(paragraphs[0]);
                text.setSpan(new ForegroundColorSpan(getHighlightColor()), 0, text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
            text.append("\n");
            int start = text.length();
            text.append("\u2022 ");
            text.setSpan(new ForegroundColorSpan(getSymbolColor()), start, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(paragraphs[i]);
        }
        return text;
    }

    private class PolicyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a view and its key are the same
            // object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(context);
            page.setTextColor(getEditTextColor());
            page.setText(format(pages[position]));
            page.setVerticalScrollBarEnabled(true);
            page.setPadding(24, 16, 24, 16);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
