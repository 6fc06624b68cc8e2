// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): lays GL children out with an Android layout's own rules.
package com.cmcm.gl.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Runs an Android layout (its twin, never shown) over one stand-in view for each child of a GL layout, then places the
 * GL children where the twin placed their stand-ins. Each stand-in measures its child and takes over its id, visibility
 * and baseline, so weights, gravity and relative rules work as in Android.
 */
final class TwinLayout {

    interface Params {
        ViewGroup.LayoutParams toTwin(ViewGroup.LayoutParams glParams);
    }

    private static final class Slot extends View {
        View child;

        Slot(View child) {
            super(child.getContext());
            this.child = child;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            child.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(child.getMeasuredWidthAndState(), child.getMeasuredHeightAndState());
        }

        @Override
        public int getBaseline() {
            return child.getBaseline();
        }
    }

    final ViewGroup twin;
    private final Params params;

    TwinLayout(ViewGroup twin, Params params) {
        this.twin = twin;
        this.params = params;
    }

    /** Measures the host's children through the twin; the host then takes the twin's measured size. */
    void measure(ViewGroup host, int widthMeasureSpec, int heightMeasureSpec) {
        int count = host.getChildCount();
        while (twin.getChildCount() > count) {
            twin.removeViewAt(twin.getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            View child = host.getChildAt(i);
            Slot slot = i < twin.getChildCount() ? (Slot) twin.getChildAt(i) : null;
            if (slot == null) {
                slot = new Slot(child);
                twin.addView(slot);
            }
            slot.child = child;
            slot.setId(child.getId());
            slot.setVisibility(child.getVisibility());
            slot.setLayoutParams(params.toTwin(child.getLayoutParams()));
        }
        twin.setPadding(host.getPaddingLeft(), host.getPaddingTop(), host.getPaddingRight(), host.getPaddingBottom());
        twin.setLayoutDirection(host.getLayoutDirection());
        twin.measure(widthMeasureSpec, heightMeasureSpec);
    }

    void layout(int width, int height) {
        twin.layout(0, 0, width, height);
        for (int i = 0; i < twin.getChildCount(); i++) {
            Slot slot = (Slot) twin.getChildAt(i);
            if (slot.child.getVisibility() != View.GONE) {
                slot.child.layout(slot.getLeft(), slot.getTop(), slot.getRight(), slot.getBottom());
            }
        }
    }

    static void copyMargins(ViewGroup.MarginLayoutParams from, ViewGroup.MarginLayoutParams to) {
        to.setMargins(from.leftMargin, from.topMargin, from.rightMargin, from.bottomMargin);
    }
}
