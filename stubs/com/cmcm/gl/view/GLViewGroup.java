// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): its view group, here a plain Android view group.
package com.cmcm.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class GLViewGroup extends GLView {

    /**
     * Layout params of GL views. They are Android frame params too, so a GL view also lays out under Android's own
     * frames (the window's content view).
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) source;
                setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
                setMarginStart(m.getMarginStart());
                setMarginEnd(m.getMarginEnd());
            }
            if (source instanceof FrameLayout.LayoutParams) {
                gravity = ((FrameLayout.LayoutParams) source).gravity;
            }
        }
    }

    public static class MarginLayoutParams extends LayoutParams {
        public MarginLayoutParams(int width, int height) {
            super(width, height);
        }

        public MarginLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public MarginLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public GLViewGroup(Context context) {
        super(context);
    }

    public GLViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public GLView getChildAt(int index) {
        return (GLView) super.getChildAt(index);
    }

    /** A GL group holds GL views only, as in the engine: an Android view comes in held by a plain GL view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(child instanceof GLView)) {
            GLView holder = new GLView(getContext());
            holder.addView(child, new LayoutParams(params.width, params.height));
            child = holder;
        }
        super.addView(child, index, params);
    }

    @Override
    public void removeView(View view) {
        if (!(view instanceof GLView) && view.getParent() instanceof GLView
                && ((View) view.getParent()).getParent() == this) {
            view = (View) view.getParent();
        }
        super.removeView(view);
    }
}
