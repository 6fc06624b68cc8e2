/*
 * Shows a horizontal row of dot images marking the current page. addDot appends a dot in its own
 * 11 dp cell. setCurrentIndex turns the previous dot inactive and the new one active, tracking the
 * selection in selectedIndex, where −1 means none. clearDots removes all dots and views and resets
 * the selection, so indexes passed afterwards must refer to dots added since.
 */
package com.telbenex.thirdsdk.cortana.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cmcm.launcher.utils.DisplayUtils;
import com.telbenex.thirdsdk.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicator extends LinearLayout {
    private List<PageDot> dots = new ArrayList<PageDot>();
    /**
     * −1 means no dot is active.
     */
    private int selectedIndex = -1;

    public PageIndicator(Context context) {
        this(context, null);
    }



    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public class PageDot {
        public final int activeResId = R.drawable.pageindicator_current;
        public final int inactiveResId = R.drawable.pageindicator_not;
        /**
         * New dots start inactive.
         */
        private int currentResId = inactiveResId;
        private ImageView imageView;

        public void setImageView(ImageView imageview) {
            imageView = imageview;
        }

        public void setActive(boolean active) {

            if (active) {
                currentResId = activeResId;
            } else {
                currentResId = inactiveResId;
            }
            // A dot without a view only records its resource, which addDotView applies when it
            // creates the image.
            if (imageView != null) {
                imageView.setImageResource(currentResId);
            }
        }
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initOrientation();
    }

    private void initOrientation() {
        setOrientation(HORIZONTAL);
    }

    public int getCurrentIndex() {
        return selectedIndex;
    }

    public void clearDots() {
        if (dots != null) {
            dots.clear();
            this.removeAllViews();
        }
        selectedIndex = -1;
    }

    /**
     * The index must be −1 or a valid dot position, or List.get throws. Example: moving from 0 to
     * 2 deactivates dot 0 and activates dot 2.
     */
    public void setCurrentIndex(int index) {

        if (selectedIndex >= 0) {
            dots.get(selectedIndex).setActive(false);
        }
        selectedIndex = index;
        if (selectedIndex >= 0) {
            dots.get(selectedIndex).setActive(true);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // Ignores the argument so the row stays horizontal, whether orientation is set from XML or
        // from code.
        super.setOrientation(HORIZONTAL);
    }

    public void addDot() {
        PageDot dot = new PageDot();
        dots.add(dot);
        addDotView(dot);
    }

    private void addDotView(PageDot dot) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams rLayout = new LinearLayout.LayoutParams(
                DisplayUtils.toPixelsInt(getContext(), 11.0f), DisplayUtils.toPixelsInt(getContext(), 11.0f));
        // A 1 dp gap to the right of each 11 dp cell; the image sits centered inside the cell.
        rLayout.rightMargin = DisplayUtils.toPixelsInt(getContext(), 1.0f);
        ImageView imageView = new ImageView(getContext());
        RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (dot != null) {
            imageView.setImageResource(dot.currentResId);
        }
        relativeLayout.addView(imageView, imageLayout);
        // The dot is already in the list, so the tag is its position, for example 0 for the first
        // dot.
        relativeLayout.setTag(dots.indexOf(dot));
        dot.setImageView(imageView);
        addView(relativeLayout, rLayout);
    }

}
